/*
 * Tests the screens that change or delete stored records by driving their JavaFX controls the way
 * a user would. Each test starts a program with Programa.iniciar and stores its fixtures through
 * the program's services. It then opens one screen by its action name, selects and types on the FX
 * thread through enFx, and fires buttons through disparar, which hands back the texts of the
 * dialogs that appeared. Finally it reads the records back through the services to check what was
 * stored. The static block fixes the default time zone before any date is parsed, so every fecha
 * call and every screen work on the same calendar days.
 */
package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.esperarVentana;
import static com.fennemex.vampp.Programa.nodo;
import static com.fennemex.vampp.Programa.ventanas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.VacunacionDesparasitacionOtras;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.ClasificacionLineal;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.FechaCMT;
import com.fennemex.vampp.entidad.FechaClasificacionLineal;
import com.fennemex.vampp.entidad.FechaCondicionCorporal;
import com.fennemex.vampp.entidad.FechaMatadero;
import com.fennemex.vampp.entidad.FechaSubasta;
import com.fennemex.vampp.entidad.FechaVenta;
import com.fennemex.vampp.entidad.LecheVenta;
import com.fennemex.vampp.entidad.GrupoRacial;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.servicio.ServicioDestete;
import com.fennemex.vampp.entidad.FechaMedida;
import com.fennemex.vampp.entidad.Medida;
import com.fennemex.vampp.servicio.ServicioFechaMedida;
import com.fennemex.vampp.servicio.ServicioMedida;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.entidad.FechaPeso;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioFechaPeso;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.entidad.LecheAcumulada;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.servicio.ServicioLecheAcumulada;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.SalidaEmbrionesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioFechaCMT;
import com.fennemex.vampp.servicio.ServicioFechaClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioFechaCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioFechaMatadero;
import com.fennemex.vampp.servicio.ServicioFechaSubasta;
import com.fennemex.vampp.servicio.ServicioFechaVenta;
import com.fennemex.vampp.servicio.ServicioLecheVenta;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.servicio.ServicioVaca;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/** Modificación: screens that change or delete stored records. */
class ModificacionTest {

    static {
        // The program runs in the zone its JacksonModule writes dates in; elsewhere every date shifts a day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
    }

    /**
     * Builds a fresh formatter on each call because SimpleDateFormat keeps mutable parsing state.
     * The result is midnight of that day in the default zone. The format is lenient by default, so
     * an impossible day rolls into the next month instead of failing. Text that does not parse
     * throws ParseException, which the throws clause passes up to the test. Only the full
     * dd/MM/yyyy form is parsed here; shorter forms such as "16/5/2024" are typed into fields and
     * read by the screens themselves.
     */
    private static Date fecha(String texto) throws Exception {
        return new SimpleDateFormat("dd/MM/yyyy").parse(texto);
    }

    /** The farm's weighing day of the females and, on it, the weight of a new cow of each code. */
    private static Animal[] pesadas(Programa programa, String dia, double kilos, String... codigos) throws Exception {
        // The date's header row is stored before any weight, with sex "H", which makes it the
        // females' header. The date-change tests later look it up with obtenerPorFecha(date, "H").
        FechaPeso cabecera = new FechaPeso();
        cabecera.setIdFinca(EntradaDatos.FINCA);
        cabecera.setFecha(fecha(dia));
        cabecera.setSexo("H");
        programa.servicio(ServicioFechaPeso.class).guardar(cabecera);
        // Index i of the result matches codigos[i], so callers can address each cow by the
        // position of its code.
        Animal[] vacas = new Animal[codigos.length];
        for (int i = 0; i < codigos.length; i++) {
            // The animal and its cow record must exist first, because the weight points at the
            // animal's generated id.
            vacas[i] = hembra(programa, codigos[i]);
            Pesos peso = new Pesos();
            peso.setIdAnimal(vacas[i].getId());
            peso.setFecha(fecha(dia));
            // Every cow gets the same kilos. For example, pesadas(p, "04/04/2024", 410.0, "MFP1",
            // "MFP2") stores two 410 kg weights, and the date-change test later expects both
            // unchanged on the new date.
            peso.setKilos(kilos);
            programa.servicio(ServicioPesos.class).guardar(peso);
        }
        return vacas;
    }

    /** A cow of the farm and its cow record, stored through the program's services. */
    private static Animal hembra(Programa programa, String codigo) throws Exception {
        // The animal row is saved first because the cow record refers to its generated id.
        Animal animal = animal(programa, codigo, EntradaDatos.ANIMAL_HEMBRA);
        Vaca vaca = new Vaca();
        vaca.setIdAnimal(animal.getId());
        // Starts at zero calvings; conPartos and partoConCria read this record back and raise the
        // count to match the calvings they store.
        vaca.setNumeroPartos(0);
        programa.servicio(ServicioVaca.class).guardar(vaca);
        return animal;
    }

    /**
     * Saves an animal with the fields these tests rely on. The name is "Animal " plus the code,
     * which is why the identification tests expect "Animal MAN1" in the name field. Birth is fixed
     * at 01/01/2018, and the calving screen derives the age it reports from that date: 13 months
     * on 12/02/2019. The object returned by guardar is what callers keep, and they read its
     * generated id.
     */
    private static Animal animal(Programa programa, String codigo, Integer tipo) throws Exception {
        Animal animal = new Animal();
        animal.setCodigo(codigo);
        animal.setNombre("Animal " + codigo);
        animal.setIdFinca(EntradaDatos.FINCA);
        animal.setIdTipoAnimal(tipo);
        animal.setNacimiento(fecha("01/01/2018"));
        animal.setRaza("HO");
        animal.setRazaGrande(1);
        return programa.servicio(ServicioAnimal.class).guardar(animal);
    }

    /** Ticks "all dates", then selects the date with that text, as clicks on them do. */
    private static void elegirFecha(Stage ventana, String texto) throws Exception {
        // CheckBox.fire toggles the tick, so each call flips it; a second call on the same window
        // unticks it again. The date combo is then searched in whatever state that leaves it.
        enFx(((CheckBox) nodo(ventana, "chkFechas"))::fire);
        elegir(ventana, "cmbFecha", texto);
    }

    /** Selects the combo item with that text, as a click on it does. */
    private static void elegir(Stage ventana, String combo, String texto) throws Exception {
        // Items are Seleccion values and are matched by getDescripcion, so the text must equal
        // that description exactly.
        ComboBox<Seleccion> cmb = nodo(ventana, combo);
        // Runs inside enFx because JavaFX controls must be touched on the FX application thread.
        // Selecting through the selection model sets the combo's value, so the screen's change
        // handlers run as they would after a click. The first matching item wins. If nothing
        // matches, the AssertionError names the text together with every description the combo
        // holds, which shows at once what the screen did list.
        enFx(() -> cmb.getSelectionModel().select(cmb.getItems().stream()
                .filter(s -> texto.equals(s.getDescripcion())).findFirst()
                .orElseThrow(() -> new AssertionError(texto + " no está en " + cmb.getItems().stream().map(Seleccion::getDescripcion).toList()))));
    }

    /** Types the text into the field and moves the focus on, as the user does before clicking; returns the messages shown. */
    private static List<String> escribir(Stage ventana, String campo, String texto, String siguiente) throws Exception {
        TextField txt = nodo(ventana, campo);
        // Focus goes to the window and then to the field, so the field really owns focus when its
        // text is set. setText by itself triggers none of the screen's focus-lost checks.
        enFx(() -> {
            ventana.requestFocus();
            txt.requestFocus();
            txt.setText(texto);
        });
        // Moving focus to the next control makes the field lose focus, so its validation runs
        // inside disparar and any dialog it opens is returned. An empty list means the value was
        // taken silently. For example, "abc" in the commission field yields only the
        // invalid-commission message.
        return disparar(nodo(ventana, siguiente)::requestFocus);
    }

    /** A button of the window that has no fx:id, by its text. */
    private static Button boton(Stage ventana, String texto) throws Exception {
        // Controls without an fx:id cannot be reached through nodo, so the scene graph is searched
        // by the "button" style class that Button carries. The instanceof check drops any other
        // node with that class. Text must match exactly, including case and accents. The first
        // match wins, orElseThrow raises NoSuchElementException when none matches, and enFx hands
        // the found button back from the FX thread.
        return enFx(() -> ventana.getScene().getRoot().lookupAll(".button").stream()
                .filter(b -> b instanceof Button && texto.equals(((Button) b).getText())).map(b -> (Button) b)
                .findFirst().orElseThrow());
    }

    /**
     * Every movement is stored at price 5.0; only type, date and straw count vary. The distinct
     * counts let a changed value be told from the original, for example 20 becoming 25.
     */
    private static Semen semen(Programa programa, Animal toro, String tipo, String dia, double pajillas) throws Exception {
        Semen semen = new Semen();
        semen.setIdAnimal(toro.getId());
        semen.setTipoMovimiento(tipo);
        semen.setFecha(fecha(dia));
        semen.setPajillas(pajillas);
        semen.setPrecio(5.0);
        return programa.servicio(ServicioSemen.class).guardar(semen);
    }

    @Test
    void eliminarSalidaIndividual() throws Exception {
        // Each test starts its own program through Programa.iniciar before storing fixtures with
        // it.
        Programa programa = Programa.iniciar();
        Salida salida = new Salida();
        salida.setFecha(fecha("15/08/2024"));
        salida.setTipo(EntradaDatos.TIPO_SALIDA_MORTALIDAD);
        // The returned exit is kept because its generated id is what the cow links to and what the
        // last assertion looks up.
        salida = programa.servicio(ServicioSalida.class).guardar(salida);
        Animal vaca = hembra(programa, "MSI1");
        // The link from cow to exit is made through idSalida with an update after both rows exist.
        // The assertions after the delete check that this link is cleared.
        vaca.setIdSalida(salida.getId());
        programa.servicio(ServicioAnimal.class).actualizar(vaca);

        Stage ventana = programa.abrir("mostrarPantallaModificacionSalidasIndividuales");
        elegir(ventana, "cmbCodigo", "MSI1");
        // The confirmation quotes the stored exit date as dd/MM/yyyy. The result message follows
        // it, which shows the confirmation was answered yes and the delete went ahead.
        assertEquals(List.of("En realidad desea eliminar la salida de este animal (15/08/2024) ?", "Los datos de salida fueron borrados."),
                disparar(((Button) nodo(ventana, "btnEliminar"))::fire));

        // The cow itself survives: only its idSalida is cleared, while the exit row is gone, since
        // obtenerPorId answers null.
        assertNull(programa.servicio(ServicioAnimal.class).obtenerPorId(vaca.getId()).getIdSalida());
        assertNull(programa.servicio(ServicioSalida.class).obtenerPorId(salida.getId()));
    }

    @Test
    void eliminarSalidaAMatadero() throws Exception {
        Programa programa = Programa.iniciar();
        // Header and exit share the date and guide "G61". The screen narrows by date and then by
        // guide, and the final lookup uses date, guide and sex "H".
        FechaMatadero cabecera = new FechaMatadero();
        cabecera.setIdFinca(EntradaDatos.FINCA);
        cabecera.setFecha(fecha("08/08/2024"));
        cabecera.setSexo("H");
        cabecera.setGuia("G61");
        cabecera.setAnimales(1);
        programa.servicio(ServicioFechaMatadero.class).guardar(cabecera);
        Salida salida = new Salida();
        salida.setFecha(fecha("08/08/2024"));
        salida.setGuia("G61");
        salida.setTipo(EntradaDatos.TIPO_SALIDA_MATADERO);
        salida = programa.servicio(ServicioSalida.class).guardar(salida);
        Animal vaca = hembra(programa, "MSM1");
        vaca.setIdSalida(salida.getId());
        programa.servicio(ServicioAnimal.class).actualizar(vaca);

        Stage ventana = programa.abrir("mostrarPantallaModificacionSalidasMatadero");
        // "Show all" is fired before the date combo is searched, so the date must be among the
        // items listed in that state.
        enFx(((CheckBox) nodo(ventana, "chkMostrarTodas"))::fire);
        elegir(ventana, "cbFechas", "08/08/2024");
        elegir(ventana, "cbGuias", "G61");
        assertEquals(List.of("En realidad desea eliminar esta fecha (08/08/2024) ?", "La salida a matadero fue borrada."),
                disparar(((Button) nodo(ventana, "btnEliminar"))::fire));

        // A single delete removes both the slaughter header, found by date, guide and sex, and the
        // exit row.
        assertNull(programa.servicio(ServicioFechaMatadero.class).obtenerFecha(fecha("08/08/2024"), "G61", "H"));
        assertNull(programa.servicio(ServicioSalida.class).obtenerPorId(salida.getId()));
    }

    @Test
    void modificacionDeGuiaDeSalidaASubasta() throws Exception {
        Programa programa = Programa.iniciar();
        Comercio subasta = new Comercio();
        subasta.setIdFinca(EntradaDatos.FINCA);
        subasta.setNombre("Subasta J6");
        subasta.setTipo(EntradaDatos.TIPO_COMERCIO_SUBASTA);
        // The auction business is saved first because the header stores its generated id.
        subasta = programa.servicio(ServicioComercio.class).guardar(subasta);
        FechaSubasta cabecera = new FechaSubasta();
        cabecera.setIdFinca(EntradaDatos.FINCA);
        cabecera.setFecha(fecha("09/09/2024"));
        cabecera.setSexo("H");
        cabecera.setGuia("S61");
        cabecera.setComision(2.0);
        cabecera.setPrecioKilo(1.5);
        cabecera.setIdComercio(subasta.getId());
        // The returned header is kept so that, after the change, it can be fetched by id to show
        // the guide was edited in place.
        cabecera = programa.servicio(ServicioFechaSubasta.class).guardar(cabecera);
        Salida salida = new Salida();
        salida.setFecha(fecha("09/09/2024"));
        salida.setGuia("S61");
        salida.setTipo(EntradaDatos.TIPO_SALIDA_SUBASTA);
        salida = programa.servicio(ServicioSalida.class).guardar(salida);
        Animal vaca = hembra(programa, "MSS1");
        vaca.setIdSalida(salida.getId());
        programa.servicio(ServicioAnimal.class).actualizar(vaca);

        Stage ventana = programa.abrir("mostrarPantallaModificacionSalidasSubasta");
        enFx(((CheckBox) nodo(ventana, "chkMostrarTodas"))::fire);
        elegir(ventana, "cbFechas", "09/09/2024");
        elegir(ventana, "cbGuias", "S61");
        // A non-number in the commission is refused as soon as focus leaves the field, before any
        // button is pressed.
        assertEquals(List.of("Digite un valor válido para la comisión de la Subasta."), escribir(ventana, "txtComision", "abc", "txtGuia"));
        // A valid commission replaces the rejected text; its silence is not asserted.
        escribir(ventana, "txtComision", "2.5", "txtGuia");
        // The guide is typed last and focus moves onto the modify button, so the guide's own field
        // check has run before the click.
        escribir(ventana, "txtGuia", "S62", "btnModificar");
        assertEquals(List.of("Salida a subasta modificada."), disparar(((Button) nodo(ventana, "btnModificar"))::fire));

        // The guide change reaches both rows that carry it: the auction header and the exit.
        assertEquals("S62", programa.servicio(ServicioFechaSubasta.class).obtenerPorId(cabecera.getId()).getGuia());
        assertEquals("S62", programa.servicio(ServicioSalida.class).obtenerPorId(salida.getId()).getGuia());
    }

    @Test
    void eliminarVentaAFinca() throws Exception {
        Programa programa = Programa.iniciar();
        FechaVenta cabecera = new FechaVenta();
        cabecera.setIdFinca(EntradaDatos.FINCA);
        cabecera.setFecha(fecha("10/10/2024"));
        cabecera.setGuia("V61");
        cabecera.setSexo("H");
        cabecera.setRegistroIndividual(true);
        cabecera.setAnimales(1);
        // The header is stored with guide "V61" and sex "H", the same key the final obtenerFecha
        // lookup uses.
        programa.servicio(ServicioFechaVenta.class).guardar(cabecera);
        Salida salida = new Salida();
        salida.setFecha(fecha("10/10/2024"));
        salida.setGuia("V61");
        salida.setTipo(EntradaDatos.TIPO_SALIDA_VENTA);
        salida = programa.servicio(ServicioSalida.class).guardar(salida);
        Animal vaca = hembra(programa, "MSV1");
        vaca.setIdSalida(salida.getId());
        programa.servicio(ServicioAnimal.class).actualizar(vaca);

        Stage ventana = programa.abrir("mostrarPantallaModificacionSalidasFinca");
        enFx(((CheckBox) nodo(ventana, "chkMostrarTodas"))::fire);
        elegir(ventana, "cbFechas", "10/10/2024");
        elegir(ventana, "cbGuias", "V61");
        assertEquals(List.of("En realidad desea eliminar esta fecha (10/10/2024) ?", "La venta a finca fue borrada."),
                disparar(((Button) nodo(ventana, "btnEliminar"))::fire));

        // Header and exit are both removed by the one delete confirmed above.
        assertNull(programa.servicio(ServicioFechaVenta.class).obtenerFecha(fecha("10/10/2024"), "V61", "H"));
        assertNull(programa.servicio(ServicioSalida.class).obtenerPorId(salida.getId()));
    }

    @Test
    void eliminarEmbriones() throws Exception {
        Programa programa = Programa.iniciar();
        Embrion embrion = new Embrion();
        embrion.setIdFinca(EntradaDatos.FINCA);
        embrion.setCodigo("EJ61");
        embrion.setPadre("TORO1");
        embrion.setMadre("VACA1");
        embrion.setRaza("HO");
        embrion.setIngreso(fecha("01/02/2024"));
        // The saved embryo keeps its generated id for the final lookup.
        embrion = programa.servicio(ServicioEmbrion.class).guardar(embrion);

        Stage ventana = programa.abrir("mostrarPantallaEliminarEmbriones");
        TableView<SalidaEmbrionesModelo> tabla = nodo(ventana, "tablaFinca");
        // Selects the row whose code is EJ61 on the FX thread. orElseThrow fails the test if the
        // farm table does not list the stored embryo.
        enFx(() -> tabla.getSelectionModel().select(tabla.getItems().stream()
                .filter(e -> "EJ61".equals(e.getCodigo())).findFirst().orElseThrow()));
        // btnPasar is fired before Aceptar; the counts in both messages below are then 1, matching
        // the single selected row.
        enFx(((Button) nodo(ventana, "btnPasar"))::fire);
        assertEquals(List.of("Va a eliminar 1 embriones de la finca. ¿Continuar?", "Se eliminaron 1 embriones de la finca."),
                disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        // obtenerPorId answers null, so the embryo row is deleted, not merely marked.
        assertNull(programa.servicio(ServicioEmbrion.class).obtenerPorId(embrion.getId()));
    }

    @Test
    void eliminarSalidaDeEmbriones() throws Exception {
        Programa programa = Programa.iniciar();
        // The reason "Venta" and the destination "Finca Sur" are the values the sale radio and the
        // destination combo must find.
        Embrion embrion = embrionSalido(programa, "EJ62", "12/02/2024", "Venta", "Finca Sur");

        Stage ventana = programa.abrir("mostrarPantallaSalidaEmbrionesEliminar");
        // The sale radio decides which exits the date combo lists; the destination combo then
        // narrows the choice to "Finca Sur".
        enFx(((RadioButton) nodo(ventana, "rbVenta"))::fire);
        elegir(ventana, "cmbFecha", "12/02/2024");
        elegir(ventana, "cmbFincaDestino", "Finca Sur");
        List<String> mensajes = disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
        // A sale shows three messages; only the last one's opening is pinned, through startsWith.
        assertEquals(3, mensajes.size(), mensajes.toString());
        assertTrue(mensajes.get(2).startsWith("Se eliminó la salida de 1 embriones."), mensajes.get(2));

        Embrion guardado = programa.servicio(ServicioEmbrion.class).obtenerPorId(embrion.getId());
        // Undoing the exit clears its date and reason but keeps the embryo.
        assertNull(guardado.getSalida());
        assertNull(guardado.getRazonSalida());

        // a loss exit: the loss radio lists its dates again, and its undo needs one confirmation
        Embrion perdido = embrionSalido(programa, "EJ63", "15/02/2024", "Perdida", null);
        // The same window is reused; the loss radio is fired after the second embryo was stored,
        // so its date has to appear in the combo that radio fills.
        enFx(((RadioButton) nodo(ventana, "rbPerdida"))::fire);
        elegir(ventana, "cmbFecha", "15/02/2024");
        mensajes = disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
        assertEquals(2, mensajes.size(), mensajes.toString());
        assertTrue(mensajes.get(1).startsWith("Se eliminó la salida de 1 embriones."), mensajes.get(1));
        // Only the reason is checked for the loss undo.
        assertNull(programa.servicio(ServicioEmbrion.class).obtenerPorId(perdido.getId()).getRazonSalida());
    }

    /** An embryo of the farm, in since 01/02/2024, gone out on the date and for the reason given. */
    private static Embrion embrionSalido(Programa programa, String codigo, String salida, String razon, String destino) throws Exception {
        Embrion embrion = new Embrion();
        embrion.setIdFinca(EntradaDatos.FINCA);
        embrion.setCodigo(codigo);
        embrion.setRaza("HO");
        embrion.setIngreso(fecha("01/02/2024"));
        embrion.setSalida(fecha(salida));
        embrion.setRazonSalida(razon);
        // The destination may be null, as in the loss case, where no destination combo is used.
        embrion.setDestino(destino);
        return programa.servicio(ServicioEmbrion.class).guardar(embrion);
    }

    @Test
    void cambioDeCodigoDeAnimal() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = hembra(programa, "MCA1");

        Stage ventana = programa.abrir("mostrarPantallaCambioCodigoAnimal");
        elegir(ventana, "cmbCodigo", "MCA1");
        // The new code goes into txtCodigo, and focus moves to Aceptar so the field's check runs
        // before the click.
        escribir(ventana, "txtCodigo", "MCA2", "btnAceptar");
        assertEquals(List.of("En realidad desea modificar el código/número del animal?", "El código ha sido modificado correctamente."),
                disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        // The same id now carries the new code, so the code was changed in place rather than by
        // creating another animal.
        assertEquals("MCA2", programa.servicio(ServicioAnimal.class).obtenerPorId(vaca.getId()).getCodigo());
    }

    @Test
    void modificacionDeMovimientoDeSemen() throws Exception {
        Programa programa = Programa.iniciar();
        // Two movements of different type and date are stored; only the purchase (type "C") is
        // chosen and checked.
        Animal toro = animal(programa, "MST1", EntradaDatos.ANIMAL_TOROIA);
        semen(programa, toro, "F", "02/01/2024", 10);
        Semen compra = semen(programa, toro, "C", "05/03/2024", 20);

        Stage ventana = programa.abrir("mostrarPantallaModificacionMovimientosSemen");
        enFx(((RadioButton) nodo(ventana, "rbCompra"))::fire);
        elegir(ventana, "cboToro", "MST1");
        // An empty task run through enFx. Any work the bull selection queued on the FX thread runs
        // before it, so the date combo is filled before it is searched.
        enFx(() -> { });
        elegir(ventana, "cboFecha", "05/03/2024");
        // The straw count is set with no focus change, since no field check is expected here.
        enFx(() -> ((TextField) nodo(ventana, "txtPajillas")).setText("25"));
        // The Aceptar button has no fx:id, hence boton.
        assertEquals(List.of("Se actualizó el registro correctamente"), disparar(boton(ventana, "Aceptar")::fire));

        // The purchase keeps its id and now holds 25 straws instead of 20.
        assertEquals(25.0, programa.servicio(ServicioSemen.class).obtenerPorId(compra.getId()).getPajillas());
    }

    @Test
    void cambioDeFechaDeCmt() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = hembra(programa, "MCM1");
        // Header and reading share the date; a date change must move both.
        FechaCMT cabecera = new FechaCMT();
        cabecera.setIdFinca(EntradaDatos.FINCA);
        cabecera.setFecha(fecha("15/05/2024"));
        programa.servicio(ServicioFechaCMT.class).guardar(cabecera);
        Cmt cmt = new Cmt();
        cmt.setIdAnimal(vaca.getId());
        cmt.setFecha(fecha("15/05/2024"));
        cmt.setAd("NT");
        // Quarter values are set so that the moved row can be recognized: ai "1" is read back
        // after the move.
        cmt.setAi("1");
        cmt.setPd("NT");
        cmt.setPi("NT");
        programa.servicio(ServicioCMT.class).guardar(cmt);

        Stage ventana = programa.abrir("mostrarPantallaModificacionFechaCMT");
        elegirFecha(ventana, "15/05/2024");
        // The new date is typed without leading zeros, "16/5/2024", and must land on 16/05/2024.
        escribir(ventana, "txtNuevaFecha", "16/5/2024", "btnModificar");
        assertEquals(List.of("1 registros modificados."), disparar(((Button) nodo(ventana, "btnModificar"))::fire));

        ServicioCMT servicio = programa.servicio(ServicioCMT.class);
        // The reading is found on the new date with its values and is absent from the old one. The
        // farm header also exists on the new date.
        assertEquals("1", servicio.obtenerPorAnimalFecha(vaca.getId(), fecha("16/05/2024")).getAi());
        assertNull(servicio.obtenerPorAnimalFecha(vaca.getId(), fecha("15/05/2024")));
        assertNotNull(programa.servicio(ServicioFechaCMT.class).obtenerPorFincaFecha(EntradaDatos.FINCA, fecha("16/05/2024")));
    }

    @Test
    void eliminarCmtIndividual() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = hembra(programa, "MCI2");
        FechaCMT cabecera = new FechaCMT();
        cabecera.setIdFinca(EntradaDatos.FINCA);
        cabecera.setFecha(fecha("22/05/2024"));
        programa.servicio(ServicioFechaCMT.class).guardar(cabecera);
        Cmt cmt = new Cmt();
        cmt.setIdAnimal(vaca.getId());
        cmt.setFecha(fecha("22/05/2024"));
        cmt.setPd("M");
        cmt.setGrados(0);
        programa.servicio(ServicioCMT.class).guardar(cmt);

        Stage ventana = programa.abrir("mostrarPantallaModificacionCMT");
        elegir(ventana, "cbFechas", "22/05/2024");
        // Open windows are captured before the click so that esperarVentana can pick out the
        // record window the click opens.
        List<Window> antes = ventanas();
        disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
        Stage registro = esperarVentana(antes);
        // Only the confirmation is shown; no result message follows the delete of a single
        // reading.
        assertEquals(List.of("¿Eliminar el registro de CMT para este animal?"),
                disparar(((Button) nodo(registro, "btnEliminar"))::fire));

        // The reading of that cow on that date is gone.
        assertNull(programa.servicio(ServicioCMT.class).obtenerPorAnimalFecha(vaca.getId(), fecha("22/05/2024")));
    }

    @Test
    void eliminarVacunacion() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = hembra(programa, "MVA1");
        Producto vacuna = new Producto();
        vacuna.setIdFinca(EntradaDatos.FINCA);
        vacuna.setNombre("Vacuna J6");
        // The product is flagged as a vaccine, and the screen's product combo is then searched for
        // its name.
        vacuna.setVacuna(true);
        vacuna = programa.servicio(ServicioProducto.class).guardar(vacuna);
        Tratamiento tratamiento = new Tratamiento();
        tratamiento.setIdAnimal(vaca.getId());
        tratamiento.setIdProducto(vacuna.getId());
        // The treatment type comes from VACUNACION, the same id the final lookup filters on.
        tratamiento.setIdTratamientoTipo(VacunacionDesparasitacionOtras.VACUNACION.getId());
        tratamiento.setFecha(fecha("03/07/2024"));
        programa.servicio(ServicioTratamiento.class).guardar(tratamiento);

        Stage ventana = programa.abrir("mostrarPantallaModificacionVacunacion");
        elegir(ventana, "cmbProducto", "Vacuna J6");
        elegir(ventana, "cmbFecha", "03/07/2024");
        assertEquals(List.of("¿Está seguro que desea remover todos los datos de esta fecha?", "Se eliminaron 1 registros de la base de datos."),
                disparar(((Button) nodo(ventana, "btnEliminar"))::fire));

        // After the delete, the date query for this type, product and female animals answers null,
        // not an empty list.
        assertNull(programa.servicio(ServicioTratamiento.class).obtenerFechasTratamiento(VacunacionDesparasitacionOtras.VACUNACION.getId(), vacuna.getId(), EntradaDatos.ANIMAL_HEMBRA));
    }

    @Test
    void modificacionDeVentaDeLeche() throws Exception {
        Programa programa = Programa.iniciar();
        LecheVenta venta = new LecheVenta();
        venta.setIdFinca(EntradaDatos.FINCA);
        venta.setFecha(fecha("11/11/2024"));
        venta.setKilos(1000.0);
        venta.setGrasa(3.5);
        venta.setSolidos(12.0);
        venta.setProteina(3.2);
        venta.setDias(1);
        venta.setOrdenos(2);
        // The returned sale is kept so its id can be compared after the edit.
        venta = programa.servicio(ServicioLecheVenta.class).guardar(venta);

        Stage ventana = programa.abrir("mostrarPantallaModificacionVentaLeche");
        elegir(ventana, "cbFechas", "11/11/2024");
        // Kilos are replaced directly; no field check is involved.
        enFx(() -> ((TextField) nodo(ventana, "txtKilos")).setText("1200"));
        assertEquals(List.of("Se modificó el registro correctamente"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        // The total for the date is still the same row by id, now at 1200. The screen updates the
        // stored sale rather than adding a second one for the date.
        LecheVenta guardada = programa.servicio(ServicioLecheVenta.class).obtenerTotalFecha(fecha("11/11/2024"));
        assertEquals(venta.getId(), guardada.getId());
        assertEquals(1200.0, guardada.getKilos());
    }

    @Test
    void modificacionDeCondicionCorporalIndividual() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = hembra(programa, "MCI1");
        FechaCondicionCorporal cabecera = new FechaCondicionCorporal();
        cabecera.setIdFinca(EntradaDatos.FINCA);
        cabecera.setFecha(fecha("20/03/2024"));
        programa.servicio(ServicioFechaCondicionCorporal.class).guardar(cabecera);
        CondicionCorporal condicion = new CondicionCorporal();
        condicion.setIdAnimal(vaca.getId());
        condicion.setFecha(fecha("20/03/2024"));
        condicion.setCondicion(3.0);
        programa.servicio(ServicioCondicionCorporal.class).guardar(condicion);

        Stage ventana = programa.abrir("mostrarPantallaModificacionCondicionCorporal");
        elegir(ventana, "cbFechas", "20/03/2024");
        List<Window> antes = ventanas();
        disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
        Stage registro = esperarVentana(antes);
        // The record window opens on the cow's stored 3.0, and the field is set to 3.75.
        enFx(() -> ((TextField) nodo(registro, "txtCondicion")).setText("3.75"));
        // Siguiente shows no dialog; the new value is stored on moving on, as the read-back shows.
        assertEquals(List.of(), disparar(((Button) nodo(registro, "btnSiguiente"))::fire));

        assertEquals(3.75, programa.servicio(ServicioCondicionCorporal.class)
                .obtenerPorAnimalFecha(vaca.getId(), fecha("20/03/2024")).getCondicion());
    }

    @Test
    void cambioDeFechaDeCondicionCorporal() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = hembra(programa, "MCC1");
        FechaCondicionCorporal cabecera = new FechaCondicionCorporal();
        cabecera.setIdFinca(EntradaDatos.FINCA);
        cabecera.setFecha(fecha("05/03/2024"));
        programa.servicio(ServicioFechaCondicionCorporal.class).guardar(cabecera);
        CondicionCorporal condicion = new CondicionCorporal();
        condicion.setIdAnimal(vaca.getId());
        condicion.setFecha(fecha("05/03/2024"));
        condicion.setCondicion(3.25);
        programa.servicio(ServicioCondicionCorporal.class).guardar(condicion);

        Stage ventana = programa.abrir("mostrarPantallaModificacionFechaCondicionCorporal");
        elegirFecha(ventana, "05/03/2024");
        // "7/3/2024" is read day first and lands on 07/03/2024.
        escribir(ventana, "txtNuevaFecha", "7/3/2024", "btnModificar");
        assertEquals(List.of("1 registros modificados."), disparar(((Button) nodo(ventana, "btnModificar"))::fire));

        ServicioCondicionCorporal servicio = programa.servicio(ServicioCondicionCorporal.class);
        // The row exists only on the new date, and the farm header was moved with it.
        assertNotNull(servicio.obtenerPorAnimalFecha(vaca.getId(), fecha("07/03/2024")));
        assertNull(servicio.obtenerPorAnimalFecha(vaca.getId(), fecha("05/03/2024")));
        assertNotNull(programa.servicio(ServicioFechaCondicionCorporal.class)
                .obtenerPorFincaYFecha(EntradaDatos.FINCA, fecha("07/03/2024")));
    }

    @Test
    void cambioDeFechaDeClasificacionLineal() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = hembra(programa, "MCL1");
        FechaClasificacionLineal cabecera = new FechaClasificacionLineal();
        cabecera.setIdFinca(EntradaDatos.FINCA);
        cabecera.setFecha(fecha("20/06/2024"));
        cabecera.setRaza("H");
        cabecera = programa.servicio(ServicioFechaClasificacionLineal.class).guardar(cabecera);
        ClasificacionLineal clasificacion = new ClasificacionLineal();
        clasificacion.setIdAnimal(vaca.getId());
        // The score row points at the header by its id, not by a date.
        clasificacion.setIdFechaCL(cabecera.getId());
        clasificacion.setPuntajeFinal(82);
        programa.servicio(ServicioClasificacionLineal.class).guardar(clasificacion);

        Stage ventana = programa.abrir("mostrarPantallaModificacionFechaClasificacionLineal");
        elegirFecha(ventana, "20/06/2024");
        escribir(ventana, "txtNuevaFecha", "25/6/2024", "btnModificar");
        assertEquals(List.of("Se modificó la fecha del registro."), disparar(((Button) nodo(ventana, "btnModificar"))::fire));

        ServicioFechaClasificacionLineal servicio = programa.servicio(ServicioFechaClasificacionLineal.class);
        // The header keeps its id and is now found at 25/06/2024 with race "H"; nothing remains at
        // the old date.
        assertEquals(cabecera.getId(), servicio.obtenerPorFechaRaza(fecha("25/06/2024"), "H").getId());
        assertNull(servicio.obtenerPorFechaRaza(fecha("20/06/2024"), "H"));
    }

    /** A cow with its calvings (the first one, lactation 1, on each date given), as the Digitación screens store them. */
    private static Animal conPartos(Programa programa, String codigo, String... partos) throws Exception {
        Animal animal = hembra(programa, codigo);
        Vaca vaca = programa.servicio(ServicioVaca.class).obtenerPorIdAnimal(animal.getId());
        // The cow's calving count is set to the number of dates given before the calvings
        // themselves are stored.
        vaca.setNumeroPartos(partos.length);
        programa.servicio(ServicioVaca.class).actualizar(vaca);
        for (int i = 0; i < partos.length; i++) {
            Parto parto = new Parto();
            parto.setIdAnimal(animal.getId());
            // Calvings are numbered by position: the second date given becomes calving 2.
            parto.setNumero(i + 1);
            parto.setFecha(fecha(partos[i]));
            // None is stored as an abortion.
            parto.setAborto(false);
            programa.servicio(ServicioParto.class).guardar(parto);
        }
        return animal;
    }

    private static Secado secado(Programa programa, Animal vaca, int lactancia, String dia) throws Exception {
        Secado secado = new Secado();
        secado.setIdAnimal(vaca.getId());
        // The lactation number pairs with the calving number, and obtenerPorIdAnimalLactancia
        // finds the drying by that pair.
        secado.setLactancia(lactancia);
        secado.setFecha(fecha(dia));
        return programa.servicio(ServicioSecado.class).guardar(secado);
    }

    @Test
    void modificacionYBorradoDeSecado() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = conPartos(programa, "MSE1", "10/01/2023");
        secado(programa, vaca, 1, "15/11/2023");

        Stage ventana = programa.abrir("mostrarPantallaModificacionSecado");
        elegir(ventana, "cboNumero", "MSE1");
        // Lets the work queued by the cow selection finish on the FX thread, so the stored drying
        // date is in the field before it is read.
        enFx(() -> { });
        assertEquals("15/11/2023", enFx(() -> ((TextField) nodo(ventana, "txtFechaSecado")).getText()));
        enFx(() -> ((TextField) nodo(ventana, "txtFechaSecado")).clear());
        // An empty drying date is refused, and nothing is stored.
        assertEquals(List.of("Debe digitar una fecha de secado válida."), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        // The cow is chosen again so the form is reloaded from the stored record before the next
        // edit.
        elegir(ventana, "cboNumero", "MSE1");
        enFx(() -> { });
        // Moving focus to the comment runs the date checks; fechaDeSecadoRechazada drives the same
        // checks with dates they refuse.
        escribir(ventana, "txtFechaSecado", "20/11/2023", "txtComentario");
        assertEquals(List.of("Secado actualizado!"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        ServicioSecado servicio = programa.servicio(ServicioSecado.class);
        // The stored drying of lactation 1 now carries the typed date.
        assertEquals(fecha("20/11/2023"), servicio.obtenerPorIdAnimalLactancia(vaca.getId(), 1).getFecha());

        // The cow is reselected before the delete so the form again reflects the stored drying.
        elegir(ventana, "cboNumero", "MSE1");
        enFx(() -> { });
        assertEquals(List.of("¿En realidad desea borrar el secado?", "Secado borrado!"),
                disparar(((Button) nodo(ventana, "btnEliminar"))::fire));
        // After confirming, no drying remains for lactation 1.
        assertNull(servicio.obtenerPorIdAnimalLactancia(vaca.getId(), 1));
    }

    @Test
    void modificacionYBorradoDeLactanciaCompleta() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = conPartos(programa, "MLA1", "10/01/2022", "20/01/2023");
        ServicioLecheAcumulada servicio = programa.servicio(ServicioLecheAcumulada.class);
        // Kilos are 6000 plus the lactation number, so 6001 and 6002 identify which lactation a
        // table row shows.
        for (int lactancia = 1; lactancia <= 2; lactancia++) {
            LecheAcumulada acumulada = new LecheAcumulada();
            acumulada.setIdAnimal(vaca.getId());
            acumulada.setLactancia(lactancia);
            // Calving and drying dates per lactation match the calvings that conPartos stored.
            acumulada.setFechaParto(fecha(lactancia == 1 ? "10/01/2022" : "20/01/2023"));
            acumulada.setFechaSecado(fecha(lactancia == 1 ? "15/11/2022" : "30/11/2023"));
            acumulada.setKilos(6000.0 + lactancia);
            servicio.guardar(acumulada);
        }

        Stage ventana = programa.abrir("mostrarPantallaModificacionLecheAcumulada");
        elegir(ventana, "cbCodigo", "MLA1");
        enFx(() -> { });
        TableView<?> tabla = nodo(ventana, "tablaLactancias");
        // Both lactations are listed for the cow.
        assertEquals(2, enFx(() -> tabla.getItems().size()));
        enFx(() -> tabla.getSelectionModel().select(0));
        // The regex strips a trailing decimal point followed only by zeros, so "6001.0" and "6001"
        // both compare as "6001". Row 0 holding 6001 shows lactation 1 is listed first.
        assertEquals("6001", enFx(() -> ((TextField) nodo(ventana, "txtKilos")).getText()).replaceAll("\\.0+$", ""));
        enFx(() -> ((TextField) nodo(ventana, "txtKilos")).clear());
        // With kilos cleared, Aceptar refuses and names the missing field.
        assertEquals(List.of("Los datos mínimos necesarios para registrar la lactancia no están completos. Por favor complete la información de: [Total kilos]."),
                disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        escribir(ventana, "txtKilos", "6400", "txtGrasa");
        assertEquals(List.of("Se modificó el registro correctamente"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        // Only the kilos changed; the calving and drying dates of the lactation are read back
        // unchanged.
        LecheAcumulada modificada = servicio.obtenerPorIdAnimalLactancia(vaca.getId(), 1);
        assertEquals(6400.0, modificada.getKilos());
        assertEquals(fecha("10/01/2022"), modificada.getFechaParto());
        assertEquals(fecha("15/11/2022"), modificada.getFechaSecado());

        // Row 1 is lactation 2; after the delete the table is refreshed to a single row.
        enFx(() -> tabla.getSelectionModel().select(1));
        assertEquals(List.of("En realidad desea eliminar esta lactancia?", "Los datos de la lactancia acumulada fueron borrados."),
                disparar(((Button) nodo(ventana, "btnEliminar"))::fire));
        assertNull(servicio.obtenerPorIdAnimalLactancia(vaca.getId(), 2));
        assertEquals(1, enFx(() -> tabla.getItems().size()));
    }

    /** Two cows weighed on one date, with the date's header, as the milk weighing entry stores them. */
    private static Animal[] pesaDeLeche(Programa programa, String dia, String... codigos) throws Exception {
        // The date header is stored before the weighings that fall on it.
        FechaLeche cabecera = new FechaLeche();
        cabecera.setIdFinca(EntradaDatos.FINCA);
        cabecera.setFecha(fecha(dia));
        programa.servicio(ServicioFechaLeche.class).guardar(cabecera);
        Animal[] vacas = new Animal[codigos.length];
        for (int i = 0; i < codigos.length; i++) {
            // Each cow gets one calving on 10/01/2024 before its weighing is stored.
            vacas[i] = conPartos(programa, codigos[i], "10/01/2024");
            Leche leche = new Leche();
            leche.setIdAnimal(vacas[i].getId());
            leche.setFecha(fecha(dia));
            // Every weighing is 20.5 kg, the value later expected unchanged on the moved date.
            leche.setKilos(20.5);
            programa.servicio(ServicioLeche.class).guardar(leche);
        }
        return vacas;
    }

    @Test
    void cambioDeFechaDePesaDeLeche() throws Exception {
        Programa programa = Programa.iniciar();
        Animal[] vacas = pesaDeLeche(programa, "10/06/2024", "MPL1", "MPL2");
        ServicioLeche servicio = programa.servicio(ServicioLeche.class);

        Stage ventana = programa.abrir("mostrarPantallaModificacionPesaLecheFecha");
        elegirFecha(ventana, "10/06/2024");
        // The total field counts the weighings on the chosen date: two cows, two weighings.
        assertEquals("2", enFx(() -> ((TextField) nodo(ventana, "txtTotalPesas")).getText()));
        // Modify with no new date is refused.
        assertEquals(List.of("Debe indicar la nueva fecha de registro de leche."),
                disparar(((Button) nodo(ventana, "btnModificar"))::fire));
        escribir(ventana, "txtNuevaFecha", "12/6/2024", "btnModificar");
        assertEquals(List.of("2 registros modificados."), disparar(((Button) nodo(ventana, "btnModificar"))::fire));

        for (Animal vaca : vacas) {
            // Each cow's weighing exists only on the new date, still at 20.5 kg.
            assertEquals(20.5, servicio.obtenerPorIdAnimalFecha(vaca.getId(), fecha("12/06/2024")).getKilos());
            assertNull(servicio.obtenerPorIdAnimalFecha(vaca.getId(), fecha("10/06/2024")));
        }
        assertNotNull(programa.servicio(ServicioFechaLeche.class).obtenerPorFincaFecha(EntradaDatos.FINCA, fecha("12/06/2024")));

        // Moved onto a date with another cow's weighing, the two dates combine: that cow's weighing stays.
        Animal otra = pesaDeLeche(programa, "14/06/2024", "MPL6")[0];
        // A second window is opened after the third cow's weighing was stored.
        Stage otraVentana = programa.abrir("mostrarPantallaModificacionPesaLecheFecha");
        elegirFecha(otraVentana, "12/06/2024");
        escribir(otraVentana, "txtNuevaFecha", "14/6/2024", "btnModificar");
        // Three messages appear: a warning that the date already exists, a confirmation that the
        // two dates will combine, and the count. The count is 2, the two weighings moved from
        // 12/06, not the one already on 14/06.
        assertEquals(List.of("Ya existe un registro para la fecha indicada. ¿En realidad desea cambiar la fecha? ",
                "Los datos de las dos fechas se combinarán. En caso de que una vaca tenga datos en la fecha existente se "
                        + "reemplazarán con los datos de la fecha cambiada. ¿Desea continuar?", "2 registros modificados."),
                disparar(((Button) nodo(otraVentana, "btnModificar"))::fire));
        // The moved cow's weighing replaces nothing on 14/06, and the other cow's weighing on that
        // date survives.
        assertEquals(20.5, servicio.obtenerPorIdAnimalFecha(vacas[0].getId(), fecha("14/06/2024")).getKilos());
        assertNotNull(servicio.obtenerPorIdAnimalFecha(otra.getId(), fecha("14/06/2024")));
    }

    @Test
    void borradoDePesaDeLeche() throws Exception {
        Programa programa = Programa.iniciar();
        // A weighing on another date is stored first. "2 registros eliminados" then shows that
        // only the chosen date's two rows were counted and removed.
        pesaDeLeche(programa, "20/07/2024", "MPL5");
        Animal[] vacas = pesaDeLeche(programa, "22/07/2024", "MPL3", "MPL4");

        Stage ventana = programa.abrir("mostrarPantallaModificacionPesaLecheFecha");
        elegirFecha(ventana, "22/07/2024");
        assertEquals(List.of("¿Está seguro que desea remover todos los datos de esta fecha?", "2 registros eliminados."),
                disparar(((Button) nodo(ventana, "btnEliminar"))::fire));

        assertNull(programa.servicio(ServicioLeche.class).obtenerPorIdAnimalFecha(vacas[0].getId(), fecha("22/07/2024")));
        // The date's header is removed along with its weighings.
        assertNull(programa.servicio(ServicioFechaLeche.class).obtenerPorFincaFecha(EntradaDatos.FINCA, fecha("22/07/2024")));
    }

    @Test
    void cambioDeFechaYBorradoDePesoCorporal() throws Exception {
        Programa programa = Programa.iniciar();
        ServicioPesos servicio = programa.servicio(ServicioPesos.class);
        Animal[] vacas = pesadas(programa, "04/04/2024", 410.0, "MFP1", "MFP2");

        Stage ventana = programa.abrir("mostrarPantallaModificacionFechaPeso");
        elegirFecha(ventana, "04/04/2024");
        TableView<?> tabla = nodo(ventana, "tablaPesos");
        // The table lists both cows weighed on the chosen date.
        assertEquals(2, enFx(() -> tabla.getItems().size()));
        // "4/6/2024" is read day first: two months after 04/04/2024, so the 31-day limit refuses
        // it.
        escribir(ventana, "txtNuevaFecha", "4/6/2024", "btnModificar");
        assertEquals(List.of("No se permite un cambio de más de 31 días en la fecha."),
                disparar(((Button) nodo(ventana, "btnModificar"))::fire));
        // "6/4/2024" is two days later and is accepted for both weights.
        escribir(ventana, "txtNuevaFecha", "6/4/2024", "btnModificar");
        assertEquals(List.of("2 registros modificados."), disparar(((Button) nodo(ventana, "btnModificar"))::fire));
        for (Animal vaca : vacas) {
            assertEquals(410.0, servicio.obtenerPorIdAnimalFecha(vaca.getId(), fecha("06/04/2024")).getKilos());
            assertNull(servicio.obtenerPorIdAnimalFecha(vaca.getId(), fecha("04/04/2024")));
        }
        // The females' header now exists on the new date.
        assertNotNull(programa.servicio(ServicioFechaPeso.class).obtenerPorFecha(fecha("06/04/2024"), "H"));

        // a bull weighed on the same day keeps his weight when the females' date is removed
        Pesos pesoMacho = new Pesos();
        // The bull is stored with no header of his own on that date.
        pesoMacho.setIdAnimal(animal(programa, "MFP3", EntradaDatos.ANIMAL_MACHO).getId());
        pesoMacho.setFecha(fecha("06/04/2024"));
        pesoMacho.setKilos(520.0);
        servicio.guardar(pesoMacho);
        // elegirFecha fires the date check box again on this same window, which flips its tick
        // back.
        elegirFecha(ventana, "06/04/2024");
        // The count is 2, the two cows; the bull's weight is not counted.
        assertEquals(List.of("¿Está seguro que desea remover todos los datos de esta fecha?", "2 registros eliminados."),
                disparar(((Button) nodo(ventana, "btnEliminar"))::fire));
        assertNull(servicio.obtenerPorIdAnimalFecha(vacas[1].getId(), fecha("06/04/2024")));
        assertEquals(520.0, servicio.obtenerPorIdAnimalFecha(pesoMacho.getIdAnimal(), fecha("06/04/2024")).getKilos());
        assertNull(programa.servicio(ServicioFechaPeso.class).obtenerPorFecha(fecha("06/04/2024"), "H"));
    }

    @Test
    void modificacionDeMedidasYPuntajes() throws Exception {
        Programa programa = Programa.iniciar();
        FechaMedida cabecera = new FechaMedida();
        cabecera.setIdFinca(EntradaDatos.FINCA);
        cabecera.setFecha(fecha("15/02/2024"));
        // The header keeps its returned id, which each measure stores.
        cabecera.setTipoMedida(1);
        cabecera = programa.servicio(ServicioFechaMedida.class).guardar(cabecera);
        ServicioMedida servicio = programa.servicio(ServicioMedida.class);
        Animal[] vacas = {hembra(programa, "MME1"), hembra(programa, "MME2")};
        for (Animal vaca : vacas) {
            Medida medida = new Medida();
            medida.setIdAnimal(vaca.getId());
            medida.setFecha(fecha("15/02/2024"));
            // Each measure carries both the date and the header id.
            medida.setIdFechaMedida(cabecera.getId());
            medida.setLargoCuerpo(140);
            medida.setConformacion(5);
            servicio.guardar(medida);
        }

        Stage ventana = programa.abrir("mostrarPantallaModificacionMedidas");
        elegir(ventana, "cbFechas", "15/02/2024");
        ListView<?> incluidos = nodo(ventana, "lvAnimalesIncluidos");
        // Both measured cows are listed for the date.
        assertEquals(2, enFx(() -> incluidos.getItems().size()));
        List<Window> antes = ventanas();
        disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
        Stage registro = esperarVentana(antes);
        // The record window opens on the first cow, showing her stored 140.
        assertEquals("140", enFx(() -> ((TextField) nodo(registro, "txtLargo")).getText()));
        // "15a" is refused on leaving the field, with the whole-number message.
        assertEquals(List.of("Debe registrar un número entero."), escribir(registro, "txtLargo", "15a", "txtConformacion"));
        escribir(registro, "txtLargo", "150", "txtConformacion");
        // Siguiente stores 150 for the first cow without a dialog and moves to the second.
        assertEquals(List.of(), disparar(((Button) nodo(registro, "btnSiguiente"))::fire));
        escribir(registro, "txtLargo", "152", "txtConformacion");
        assertEquals(List.of(), disparar(((Button) nodo(registro, "btnSiguiente"))::fire));

        // Each cow holds her own new length, and the conformation left untouched stays 5.
        assertEquals(150, servicio.obtenerPorAnimalFecha(vacas[0].getId(), fecha("15/02/2024")).getLargoCuerpo());
        assertEquals(152, servicio.obtenerPorAnimalFecha(vacas[1].getId(), fecha("15/02/2024")).getLargoCuerpo());
        assertEquals(5, servicio.obtenerPorAnimalFecha(vacas[1].getId(), fecha("15/02/2024")).getConformacion());
    }

    @Test
    void modificacionYBorradoDePesoCorporal() throws Exception {
        Programa programa = Programa.iniciar();
        ServicioPesos servicio = programa.servicio(ServicioPesos.class);
        Animal[] vacas = pesadas(programa, "04/03/2024", 380.0, "MPC1", "MPC2");

        Stage ventana = programa.abrir("mostrarPantallaModificacionPesoCorporal");
        elegir(ventana, "cbFechas", "04/03/2024");
        ListView<?> incluidos = nodo(ventana, "lvAnimalesIncluidos");
        assertEquals(2, enFx(() -> incluidos.getItems().size()));
        List<Window> antes = ventanas();
        disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
        Stage registro = esperarVentana(antes);
        // The record window opens on the first cow's stored 380.
        assertEquals("380", enFx(() -> ((TextField) nodo(registro, "txtPeso")).getText()));
        enFx(() -> ((TextField) nodo(registro, "txtPeso")).setText("39x"));
        // "39x" is not a number; after Siguiente the field is emptied and nothing is stored.
        disparar(((Button) nodo(registro, "btnSiguiente"))::fire);
        assertEquals("", enFx(() -> ((TextField) nodo(registro, "txtPeso")).getText()));
        enFx(() -> ((TextField) nodo(registro, "txtPeso")).setText("395"));
        // the norm at 2254 days on the large-breed curve of the band that holds the 24-month target of 460 kg
        assertEquals(List.of("El peso digitado (395) se desvía más de 38% de la norma (633) ¿Aceptarlo?"),
                disparar(((Button) nodo(registro, "btnSiguiente"))::fire));
        // The deviation question was answered yes, since 395 is stored for the first cow. The
        // window has moved to the second cow, whose stored weight is also 380.
        assertEquals("380", enFx(() -> ((TextField) nodo(registro, "txtPeso")).getText()));
        enFx(() -> ((TextField) nodo(registro, "txtPeso")).clear());
        // Siguiente with an empty field asks to delete that cow's weight; the read-back shows it
        // is gone.
        assertEquals(List.of("¿Eliminar el registro de peso para este animal?"), disparar(((Button) nodo(registro, "btnSiguiente"))::fire));

        assertEquals(395.0, servicio.obtenerPorIdAnimalFecha(vacas[0].getId(), fecha("04/03/2024")).getKilos());
        assertNull(servicio.obtenerPorIdAnimalFecha(vacas[1].getId(), fecha("04/03/2024")));
    }

    @Test
    void modificacionDePesaDeLeche() throws Exception {
        Programa programa = Programa.iniciar();
        Animal[] vacas = pesaDeLeche(programa, "18/06/2024", "MPI1", "MPI2");

        Stage ventana = programa.abrir("mostrarPantallaModificacionPesaLeche");
        elegir(ventana, "cbFechas", "18/06/2024");
        ListView<?> incluidos = nodo(ventana, "lvAnimalesIncluidos");
        // Both weighed cows are listed for the date.
        assertEquals(2, enFx(() -> incluidos.getItems().size()));
        // Aceptar is refused while neither milk nor cells is ticked.
        assertEquals(List.of("Debe seleccionarse leche o células para su ingreso"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        // setSelected sets a definite state, unlike fire, which would toggle it.
        enFx(() -> ((CheckBox) nodo(ventana, "chkLeche")).setSelected(true));
        List<Window> antes = ventanas();
        disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
        Stage registro = esperarVentana(antes);
        enFx(() -> ((TextField) nodo(registro, "txtLecheRegistroActual")).setText("22"));
        // Siguiente stores 22 for the first cow and moves to the second.
        disparar(((Button) nodo(registro, "btnSiguiente"))::fire);
        enFx(() -> ((TextField) nodo(registro, "txtLecheRegistroActual")).setText("19"));
        // After the last cow the end-of-list message shows, and the 19 typed for her is still
        // stored.
        assertEquals(List.of("Ha llegado al final de la lista no hay más vacas para ingresar"),
                disparar(((Button) nodo(registro, "btnSiguiente"))::fire));

        ServicioLeche servicio = programa.servicio(ServicioLeche.class);
        assertEquals(22.0, servicio.obtenerPorIdAnimalFecha(vacas[0].getId(), fecha("18/06/2024")).getKilos());
        assertEquals(19.0, servicio.obtenerPorIdAnimalFecha(vacas[1].getId(), fecha("18/06/2024")).getKilos());
    }

    /** A weaned calf of unknown mother, born 01/03/2024, as the Digitación de destete stores it (this screen takes numeric codes). */
    private static Animal destetada(Programa programa, String codigo, int peso) throws Exception {
        Destete destete = new Destete();
        // The weaning date, 01/09/2024, is where the weight row checked later must be found.
        destete.setFecha(fecha("01/09/2024"));
        destete.setPeso(peso);
        destete.setValor(2.5);
        destete = programa.servicio(ServicioDestete.class).guardar(destete);
        // The calf is created with animal's 2018 birth, then updated to the birth and weaning
        // link. The returned calf is what callers read their ids from.
        Animal ternera = animal(programa, codigo, EntradaDatos.ANIMAL_HEMBRA);
        ternera.setNacimiento(fecha("01/03/2024"));
        ternera.setIdDestete(destete.getId());
        return programa.servicio(ServicioAnimal.class).actualizar(ternera);
    }

    @Test
    void modificacionYBorradoDeDestete() throws Exception {
        Programa programa = Programa.iniciar();
        Animal primera = destetada(programa, "6101", 180);
        Animal segunda = destetada(programa, "6102", 175);

        Stage ventana = programa.abrir("mostrarPantallaModificacionDestete");
        // Aceptar with no animal chosen is refused.
        assertEquals(List.of("No se ha seleccionado un animal."), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        elegir(ventana, "cmbCodigo", "6101");
        // The current-weight field shows the stored 180.
        assertEquals("180", enFx(() -> ((TextField) nodo(ventana, "txtPesoActual")).getText()));
        enFx(() -> ((TextField) nodo(ventana, "txtPesoKilos")).setText("185"));
        assertEquals(List.of("Registro de destete modificado."), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        // Both the weaning row and a weight row on the weaning date read 185. destetada stores no
        // Pesos row, so that weight row comes from the screen's save.
        assertEquals(185, programa.servicio(ServicioDestete.class).obtenerPorId(primera.getIdDestete()).getPeso());
        assertEquals(185.0, programa.servicio(ServicioPesos.class).obtenerPorIdAnimalFecha(primera.getId(), fecha("01/09/2024")).getKilos());

        elegir(ventana, "cmbCodigo", "6102");
        assertEquals(List.of("Va a eliminar el registro de destete de este animal!", "El registro de destete fue eliminado"),
                disparar(((Button) nodo(ventana, "btnEliminar"))::fire));
        // After the confirmed delete, the weaning row is gone.
        assertNull(programa.servicio(ServicioDestete.class).obtenerPorId(segunda.getIdDestete()));
    }

    /** A cow with one normal calving and its live female calf, as the Digitación de partos stores them. */
    private static Parto partoConCria(Programa programa, String codigo, String dia) throws Exception {
        Animal vaca = hembra(programa, codigo);
        Vaca registro = programa.servicio(ServicioVaca.class).obtenerPorIdAnimal(vaca.getId());
        // The cow's calving count is 1, matching the single calving stored below.
        registro.setNumeroPartos(1);
        programa.servicio(ServicioVaca.class).actualizar(registro);
        Parto parto = new Parto();
        parto.setIdAnimal(vaca.getId());
        parto.setNumero(1);
        parto.setFecha(fecha(dia));
        // History starts at "0"; the calving test later expects "1" after the abnormal radio.
        parto.setHistoria("0");
        parto.setGemelar(false);
        parto.setAborto(false);
        // The returned calving is kept for its generated id, which the calf and the caller use.
        parto = programa.servicio(ServicioParto.class).guardar(parto);
        Crias cria = new Crias();
        cria.setIdParto(parto.getId());
        // One live female calf is attached to the calving.
        cria.setSexo("H");
        cria.setMuerta(false);
        programa.servicio(ServicioCrias.class).guardar(cria);
        return parto;
    }

    @Test
    void modificacionYBorradoDeParto() throws Exception {
        Programa programa = Programa.iniciar();
        Parto primero = partoConCria(programa, "MPA1", "10/02/2020");
        Parto segundo = partoConCria(programa, "MPA2", "15/02/2020");

        Stage ventana = programa.abrir("mostrarPantallaModificacionPartos");
        elegir(ventana, "cboNumero", "MPA1");
        // Lets the cow selection's queued work finish, so the calving date combo is filled before
        // it is searched.
        enFx(() -> { });
        elegir(ventana, "cboFechaParto", "10/02/2020");
        // The abnormal radio is fired before the date edit; afterwards the stored history reads
        // "1" instead of "0".
        enFx(((RadioButton) nodo(ventana, "rbAnormal"))::fire);
        // 12/02/2019 is 13 months after the birth of 01/01/2018 that animal sets, so the age check
        // refuses it.
        assertEquals(List.of("La vaca es demasiado joven (13 meses) para el parto 1"),
                escribir(ventana, "txtFechaNuevaParto", "12/2/2019", "txtComentario"));
        // The refused date is replaced by the stored calving date.
        assertEquals("10/02/2020", enFx(() -> ((TextField) nodo(ventana, "txtFechaNuevaParto")).getText()));
        // 12/2/2020 passes the checks silently.
        assertEquals(List.of(), escribir(ventana, "txtFechaNuevaParto", "12/2/2020", "txtComentario"));
        // Aceptar has no fx:id; saving shows no message.
        assertEquals(List.of(), disparar(boton(ventana, "Aceptar")::fire));
        Parto modificado = programa.servicio(ServicioParto.class).obtenerPorIdPartoAnimal(primero.getId(), primero.getIdAnimal());
        assertEquals(fecha("12/02/2020"), modificado.getFecha());
        assertEquals("1", modificado.getHistoria());

        elegir(ventana, "cboNumero", "MPA2");
        enFx(() -> { });
        elegir(ventana, "cboFechaParto", "15/02/2020");
        assertEquals(List.of("¿En realidad desea borrar todos los datos de este parto?", "El parto ha sido eliminado"),
                disparar(((Button) nodo(ventana, "btnEliminar"))::fire));
        assertNull(programa.servicio(ServicioParto.class).obtenerPorIdPartoAnimal(segundo.getId(), segundo.getIdAnimal()));
        // Deleting the only calving brings the cow's calving count back to 0.
        assertEquals(0, programa.servicio(ServicioVaca.class).obtenerPorIdAnimal(segundo.getIdAnimal()).getNumeroPartos());
    }

    @Test
    void modificacionYBorradoDeCelos() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = conPartos(programa, "MCS1", "10/01/2024");
        ServicioServicio servicio = programa.servicio(ServicioServicio.class);
        for (String dia : List.of("05/03/2024", "28/03/2024")) {
            Servicio celo = new Servicio();
            celo.setIdAnimal(vaca.getId());
            celo.setFecha(fecha(dia));
            celo.setLactancia(2);
            servicio.guardar(celo);
        }

        Stage ventana = programa.abrir("mostrarPantallaModificacionCelosYServicios");
        elegir(ventana, "cboNumero", "MCS1");
        elegir(ventana, "cboFechaEvento", "05/03/2024");
        // With the service radio chosen and no bull typed, Aceptar is refused.
        enFx(((RadioButton) nodo(ventana, "rbServicio"))::fire);
        assertEquals(List.of("Usted seleccionó registrar un servicio. ¡Debe digitar el toro!"),
                disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        enFx(((RadioButton) nodo(ventana, "rbCelo"))::fire);
        // The heat date moved one day is accepted silently on leaving the field.
        assertEquals(List.of(), escribir(ventana, "txtFechaEvento", "6/3/2024", "txtComentario"));
        enFx(() -> ((TextArea) nodo(ventana, "txtComentario")).setText("celo visto"));
        assertEquals(List.of("Evento actualizado correctamente!"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        // Read back in ascending order: the moved event stays first and carries the comment.
        List<Servicio> celos = servicio.consultarPorVaca(vaca.getId(), "ASC");
        assertEquals(List.of(fecha("06/03/2024"), fecha("28/03/2024")), celos.stream().map(Servicio::getFecha).toList());
        assertEquals("celo visto", celos.get(0).getComentario());

        elegir(ventana, "cboFechaEvento", "28/03/2024");
        assertEquals(List.of("¿En realidad desea eliminar este evento?.", "El evento fue eliminado de la base de datos."),
                disparar(((Button) nodo(ventana, "btnEliminar"))::fire));
        // One event remains after the delete.
        assertEquals(1, servicio.consultarPorVaca(vaca.getId(), "ASC").size());
    }

    @Test
    void modificacionDeIdentificacionDeAnimal() throws Exception {
        Programa programa = Programa.iniciar();
        GrupoRacial raza = new GrupoRacial();
        raza.setIdFinca(EntradaDatos.FINCA);
        raza.setCodigo("H");
        // A racial group with code "H" is stored for the farm before the screen opens.
        programa.servicio(ServicioGrupoRacial.class).guardar(raza);
        Animal vaca = hembra(programa, "MAN1");
        vaca.setRaza("H8");
        programa.servicio(ServicioAnimal.class).actualizar(vaca);

        Stage ventana = programa.abrir("mostrarPantallaModificacionAnimal");
        elegir(ventana, "cboNumero", "MAN1");
        // The form loads the stored name that animal built.
        assertEquals("Animal MAN1", enFx(() -> ((TextField) nodo(ventana, "txtNombre")).getText()));
        enFx(() -> ((TextField) nodo(ventana, "txtNombre")).clear());
        // An empty name is refused and named as the missing field.
        assertEquals(List.of("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [nombre del animal]."),
                disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        enFx(() -> ((TextField) nodo(ventana, "txtNombre")).setText("ESTRELLA"));
        // The text typed into txtIdUnica is what getCedula later returns.
        escribir(ventana, "txtIdUnica", "601077", "txtNombre");
        assertEquals(List.of("Se actualizó el registro correctamente"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        Animal modificado = programa.servicio(ServicioAnimal.class).obtenerPorId(vaca.getId());
        assertEquals("ESTRELLA", modificado.getNombre());
        assertEquals("601077", modificado.getCedula());
        // The race set before the screen opened survives the save unchanged.
        assertEquals("H8", modificado.getRaza());
    }

    @Test
    void modificacionDeIdentificacionDeToro() throws Exception {
        Programa programa = Programa.iniciar();
        GrupoRacial raza = new GrupoRacial();
        raza.setIdFinca(EntradaDatos.FINCA);
        raza.setCodigo("H");
        programa.servicio(ServicioGrupoRacial.class).guardar(raza);
        // The bull is stored with type ANIMAL_TOROMN, then given race "H8".
        Animal toro = animal(programa, "MTO1", EntradaDatos.ANIMAL_TOROMN);
        toro.setRaza("H8");
        programa.servicio(ServicioAnimal.class).actualizar(toro);

        Stage ventana = programa.abrir("mostrarPantallaModificacionToro");
        elegir(ventana, "cboNumero", "MTO1");
        assertEquals("Animal MTO1", enFx(() -> ((TextField) nodo(ventana, "txtNombre")).getText()));
        enFx(() -> ((TextField) nodo(ventana, "txtNombre")).clear());
        assertEquals(List.of("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [nombre del animal]."),
                disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        enFx(() -> ((TextField) nodo(ventana, "txtNombre")).setText("SULTAN"));
        escribir(ventana, "txtIdUnica", "602088", "txtNombre");
        assertEquals(List.of("Se actualizó el registro correctamente"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        Animal modificado = programa.servicio(ServicioAnimal.class).obtenerPorId(toro.getId());
        assertEquals("SULTAN", modificado.getNombre());
        assertEquals("602088", modificado.getCedula());
        // Saving keeps the bull's animal type.
        assertEquals(EntradaDatos.ANIMAL_TOROMN, modificado.getIdTipoAnimal());
    }

    /** The date change of the weights refuses a date that already has weights and one before an animal's birth. */
    @Test
    void cambioDeFechaDePesoCorporalRechazado() throws Exception {
        Programa programa = Programa.iniciar();
        ServicioPesos servicio = programa.servicio(ServicioPesos.class);
        Animal ternera = animal(programa, "MFR1", EntradaDatos.ANIMAL_HEMBRA);
        // The calf's birth, 05/04/2024, replaces animal's 2018 default; it is the event the second
        // refusal names.
        ternera.setNacimiento(fecha("05/04/2024"));
        programa.servicio(ServicioAnimal.class).actualizar(ternera);
        Animal vaca = hembra(programa, "MFR2");
        // Two dates, each with its own females' header and one 40 kg weight: the calf on 10/04,
        // the cow on 12/04.
        for (Object[] pesa : new Object[][] {{"10/04/2024", ternera}, {"12/04/2024", vaca}}) {
            FechaPeso cabecera = new FechaPeso();
            cabecera.setIdFinca(EntradaDatos.FINCA);
            cabecera.setFecha(fecha((String) pesa[0]));
            cabecera.setSexo("H");
            programa.servicio(ServicioFechaPeso.class).guardar(cabecera);
            Pesos peso = new Pesos();
            peso.setIdAnimal(((Animal) pesa[1]).getId());
            peso.setFecha(fecha((String) pesa[0]));
            peso.setKilos(40.0);
            servicio.guardar(peso);
        }

        Stage ventana = programa.abrir("mostrarPantallaModificacionFechaPeso");
        elegirFecha(ventana, "10/04/2024");
        // 12/04 already holds the cow's weight, so moving 10/04 onto it is refused.
        escribir(ventana, "txtNuevaFecha", "12/4/2024", "btnModificar");
        assertEquals(List.of("Ya se registraron datos de peso para esta fecha."), disparar(((Button) nodo(ventana, "btnModificar"))::fire));
        // 03/04 is before the calf's birth on 05/04. The refusal lists her code and birth date,
        // separated by tabs and ending with a newline.
        escribir(ventana, "txtNuevaFecha", "3/4/2024", "btnModificar");
        assertEquals(List.of("El cambio no es permitido debido a que existen inconsistencias con respecto a los eventos indicados de los "
                + "siguientes animales: \nAnimal\t\tEvento\nMFR1\t\tFecha de nacimiento 05/04/2024\n"),
                disparar(((Button) nodo(ventana, "btnModificar"))::fire));

        // After both refusals the calf's weight is still on the original date.
        assertNotNull(servicio.obtenerPorIdAnimalFecha(ternera.getId(), fecha("10/04/2024")));
        assertNull(servicio.obtenerPorIdAnimalFecha(ternera.getId(), fecha("03/04/2024")));
    }

    /** The drying date of the last lactation must follow the calving and the cow's last milk weighing. */
    @Test
    void fechaDeSecadoRechazada() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = conPartos(programa, "MSE2", "10/01/2023");
        secado(programa, vaca, 1, "15/11/2023");
        // A milk weighing on 20/10/2023 lies before the stored drying date of 15/11/2023.
        Leche leche = new Leche();
        leche.setIdAnimal(vaca.getId());
        leche.setFecha(fecha("20/10/2023"));
        leche.setKilos(8.0);
        programa.servicio(ServicioLeche.class).guardar(leche);

        Stage ventana = programa.abrir("mostrarPantallaModificacionSecado");
        elegir(ventana, "cboNumero", "MSE2");
        enFx(() -> { });
        // 1/1/2023 is before the calving of 10/01/2023 and is refused on leaving the field.
        assertEquals(List.of("Secado debe ser después del parto. (10/01/2023)"),
                escribir(ventana, "txtFechaSecado", "1/1/2023", "txtComentario"));
        // 1/10/2023 follows the calving but precedes the weighing of 20/10/2023, so it is refused,
        // quoting that weighing's date.
        assertEquals(List.of("Esta vaca tiene pesas de leche posterior a la fecha de secado indicada. Para aceptar esta fecha de secado, "
                + "debe borrar antes esas pesas de leche. ( 20/10/2023 )"),
                escribir(ventana, "txtFechaSecado", "1/10/2023", "txtComentario"));

        // Neither refused date reached the store; the drying keeps 15/11/2023.
        assertEquals(fecha("15/11/2023"), programa.servicio(ServicioSecado.class).obtenerPorIdAnimalLactancia(vaca.getId(), 1).getFecha());
    }
}
