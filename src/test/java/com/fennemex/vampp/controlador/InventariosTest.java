/*
 * Seeds one herd through the program's services before any test runs, then opens each inventory
 * screen and checks its table rows against that herd. The herd holds a bought male, a male gone
 * out, an AI bull with semen movements, embryos, five females with calvings and pregnancies, a
 * natural-service bull and electronic ids. Every test shares the static fields and helpers:
 * programa holds the started program, the builder helpers store entities through its services, and
 * the screen helpers set fields, fire buttons and read table items on the FX thread through enFx
 * and disparar. None of the tests calls a service to store anything, so the expected rows come
 * from hato alone. All dates are counted back from today at noon in the default zone, so the
 * expected day counts hold on whatever day the suite runs.
 */
package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Eid;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Establecimiento;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioEid;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEstablecimiento;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;

import java.awt.Frame;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

/** Inventarios: the screens list the herd stored once through the program's services. */
class InventariosTest {

    /**
     * The program started once in hato and used by every helper and test; it is null until hato
     * runs, so no helper works before it.
     */
    static Programa programa;

    @BeforeAll
    static void hato() throws Exception {
        // the program's zone (JacksonModule writes dates in it): a day typed on a screen is that day in Costa Rica
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
        // Started only after the zone is set, so hace, fecha and the program agree on which
        // calendar day a noon timestamp falls in.
        programa = Programa.iniciar();
        Compra compra = new Compra();
        compra.setFecha(hace(40));
        compra.setPrecio(350000.0);
        compra.setPeso(180);
        // The returned Compra is kept because it is the one whose getId links IM1 to this
        // purchase.
        compra = programa.servicio(ServicioCompra.class).guardar(compra);
        Animal comprado = nuevo("IM1", "TORETE", hace(300), EntradaDatos.ANIMAL_MACHO);
        comprado.setIdCompra(compra.getId());
        programa.servicio(ServicioAnimal.class).guardar(comprado);

        Salida salida = new Salida();
        salida.setFecha(hace(20));
        salida.setRazon(1);
        salida.setTipo(EntradaDatos.TIPO_SALIDA_DESCARTE);
        salida.setValor(500000.0);
        salida = programa.servicio(ServicioSalida.class).guardar(salida);
        // Born 700 days ago and linked to the exit, IS1 is the one sold that the herd structure
        // and the males present leave out.
        Animal salido = nuevo("IS1", "VENDIDO", hace(700), EntradaDatos.ANIMAL_MACHO);
        salido.setIdSalida(salida.getId());
        programa.servicio(ServicioAnimal.class).guardar(salido);

        // IT1 is the bull the semen and the embryos name; torosReproductores expects it listed
        // with type IA.
        Animal toroIa = nuevo("IT1", "SEMENTAL", hace(3000), EntradaDatos.ANIMAL_TOROIA);
        toroIa.setIa(1);
        toroIa = programa.servicio(ServicioAnimal.class).guardar(toroIa);
        // Two movements: 10 straws of type C 60 days ago and 2 of type U 10 days ago; the semen
        // tests expect 10 bought, 2 used and 8 left (10 - 2).
        semen(toroIa, hace(60), "C", 10.0);
        semen(toroIa, hace(10), "U", 2.0);

        Embrion embrion = new Embrion();
        embrion.setIdFinca(EntradaDatos.FINCA);
        embrion.setCodigo("IE1");
        embrion.setRaza("H8");
        embrion.setPadre("IT1");
        embrion.setMadre("DONANTE");
        embrion.setImportado(true);
        embrion.setIngreso(hace(30));
        embrion.setValor(150000.0);
        // IE1 is imported and has no recipient and no exit, the one embrionesPresentes expects
        // with type Imp.
        programa.servicio(ServicioEmbrion.class).guardar(embrion);

        // the females: a cow in her second lactation, pregnant; a first-calver, empty; a dry cow, pregnant; two heifers
        Animal iv1 = hembra("IV1", "ESTRELLA", hace(2000), 90, 800, 200);
        // No pregnancy days, so her partoEsperado stays null; one calving 100 days ago.
        Animal iv2 = hembra("IV2", "PALOMA", hace(1100), 0, 100);
        // 150 days pregnant, one calving 400 days ago; the Secado below dries her in that
        // lactation, 100 days ago.
        Animal iv3 = hembra("IV3", "CANELA", hace(1500), 150, 400);
        Secado secado = new Secado();
        // Uses the id from the Animal that hembra stored and returned.
        secado.setIdAnimal(iv3.getId());
        secado.setLactancia(1);
        secado.setFecha(hace(100));
        programa.servicio(ServicioSecado.class).guardar(secado);
        // the first heifer served 60 days ago through Celos o Servicios and confirmed pregnant through Exámenes y
        // tratamientos
        hembra("IN1", "NOVILLA UNO", hace(500), 0);
        // The service 60 days ago is what the pregnant females screen reports as IN1's 60 days of
        // pregnancy.
        ReproduccionTest.servir(programa, "IN1", LocalDate.now().minusDays(60));
        ReproduccionTest.confirmarPrenez(programa, "IN1");
        // IN2 is never served, so she is the single empty replacement in hembrasPrenadasOVacias.
        hembra("IN2", "NOVILLA DOS", hace(300), 0);
        // IX2, 200 days old, and the natural-service bull IT2 have no purchase and no exit.
        programa.servicio(ServicioAnimal.class).guardar(nuevo("IX2", "BECERRO", hace(200), EntradaDatos.ANIMAL_MACHO));
        programa.servicio(ServicioAnimal.class).guardar(nuevo("IT2", "RUBI", hace(1500), EntradaDatos.ANIMAL_TOROMN));

        // an embryo transferred to the first-calver 30 days ago, found pregnant; another sold 15 days ago
        Embrion transferido = embrion("IE2", 60);
        transferido.setIdAnimal(iv2.getId());
        transferido.setImplante(hace(30));
        transferido.setPartoReceptora(2);
        transferido = programa.servicio(ServicioEmbrion.class).guardar(transferido);
        Servicio transferencia = new Servicio();
        transferencia.setIdAnimal(iv2.getId());
        transferencia.setIdEmbrion(transferido.getId());
        transferencia.setFecha(hace(30));
        transferencia.setLactancia(2);
        // With this transfer stored as "+", embrionesUtilizadosYSalidos expects IE2 on IV2 with
        // state Preñada.
        transferencia.setResultado("+");
        programa.servicio(ServicioServicio.class).guardar(transferencia);
        // IE3 entered 90 days ago and left 15 days ago, both inside the 100-day period the Salidos
        // query is given.
        Embrion vendido = embrion("IE3", 90);
        vendido.setSalida(hace(15));
        vendido.setRazonSalida("Venta");
        vendido.setDestino("HACIENDA VECINA");
        vendido.setValor(200000.0);
        programa.servicio(ServicioEmbrion.class).guardar(vendido);

        // electronic ids: two animals tagged in the farm's establishment
        Establecimiento establecimiento = new Establecimiento();
        establecimiento.setIdFinca(EntradaDatos.FINCA);
        establecimiento.setCodigo("E-12");
        establecimiento.setNombre("LECHERIA NORTE");
        establecimiento = programa.servicio(ServicioEstablecimiento.class).guardar(establecimiento);
        // The ciio column later expects the last ten digits of each of these codes, 0000000101 and
        // 0000000102.
        eid(iv1, "982000000000101", hace(50), establecimiento);
        eid(iv2, "982000000000102", hace(40), establecimiento);
    }

    /**
     * A female of the farm with her pregnancy days (her calving expected as the pregnancy diagnosis sets it: the
     * gestation of 280 days less those) and her calvings (days ago), stored as the screens store them.
     */
    static Animal hembra(String codigo, String nombre, Date nacimiento, int diasPrenez, int... partos) {
        // The Animal is stored first so its returned id can link the Vaca and each Parto.
        Animal a = programa.servicio(ServicioAnimal.class).guardar(nuevo(codigo, nombre, nacimiento, EntradaDatos.ANIMAL_HEMBRA));
        Vaca v = new Vaca();
        v.setIdAnimal(a.getId());
        // The count of the varargs, so hembra("IV1", ..., 90, 800, 200) stores 2 and a call with
        // no calvings stores 0.
        v.setNumeroPartos(partos.length);
        // Example: diasPrenez 90 gives hace(90 - 280) = hace(-190), a day 190 days ahead; 0 or
        // less stores null.
        v.setPartoEsperado(diasPrenez > 0 ? hace(diasPrenez - 280) : null);
        programa.servicio(ServicioVaca.class).guardar(v);
        // Calvings are numbered 1, 2, ... in argument order, so the oldest must come first for
        // number 1 to be the earliest.
        for (int i = 0; i < partos.length; i++) {
            Parto parto = new Parto();
            parto.setIdAnimal(a.getId());
            parto.setNumero(i + 1);
            parto.setFecha(hace(partos[i]));
            parto.setAborto(false);
            parto.setGemelar(false);
            programa.servicio(ServicioParto.class).guardar(parto);
        }
        return a;
    }

    /**
     * Builds a local, non-imported H8 embryo from IT1 and DONANTE entered ingreso days ago; it is
     * not stored, so the caller sets the rest and saves it.
     */
    static Embrion embrion(String codigo, int ingreso) {
        Embrion e = new Embrion();
        e.setIdFinca(EntradaDatos.FINCA);
        e.setCodigo(codigo);
        e.setRaza("H8");
        e.setPadre("IT1");
        e.setMadre("DONANTE");
        e.setImportado(false);
        e.setIngreso(hace(ingreso));
        return e;
    }

    /**
     * Stores one electronic id; both the animal and the establishment must be the stored objects,
     * since only they carry the ids used here.
     */
    static void eid(Animal a, String eic, Date fecha, Establecimiento establecimiento) {
        Eid e = new Eid();
        e.setIdAnimal(a.getId());
        e.setEic(eic);
        e.setFecha(fecha);
        e.setIdEstablecimiento(establecimiento.getId());
        programa.servicio(ServicioEid.class).guardar(e);
    }

    /** Opens a screen as the main window's menu does (invokeMenuAction), which reaches private handlers too. */
    static Stage menu(String metodo, String codigo) throws Exception {
        // The windows before the call are captured so esperarVentana can return the one the menu
        // action opens.
        List<Window> antes = Programa.ventanas();
        // getDeclaredMethod finds it only as declared on PrincipalControlador itself with two
        // String parameters; a rename or a change of signature fails here with
        // NoSuchMethodException.
        Method accion = PrincipalControlador.class.getDeclaredMethod("invokeMenuAction", String.class, String.class);
        accion.setAccessible(true);
        // Invoked on the FX thread; a failure is rethrown there as IllegalStateException and does
        // not reach this method's caller.
        Platform.runLater(() -> {
            try {
                accion.invoke(programa.principal, metodo, codigo);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        return Programa.esperarVentana(antes);
    }

    /**
     * Reads one named field from each row through obtenerCampo, in table order, the total row
     * included; a row that is not an InfoColumnaTipos fails the cast.
     */
    static List<Object> campo(Stage ventana, String tabla, String nombre) throws Exception {
        return filas(ventana, tabla).stream().map(f -> ((InfoColumnaTipos) f).obtenerCampo(nombre))
                .collect(Collectors.toList());
    }

    /**
     * String.valueOf turns an empty cell into the text "null", which is why the expected lists
     * hold "null".
     */
    static List<String> texto(Stage ventana, String tabla, String nombre) throws Exception {
        return campo(ventana, tabla, nombre).stream().map(String::valueOf).collect(Collectors.toList());
    }

    static List<String> mostrar(Stage ventana) throws Exception {
        // Returns the list disparar yields, which the tests compare with the warning texts the
        // screen shows; an empty list means no warning.
        return disparar(((Button) nodo(ventana, "btnMostrar"))::fire);
    }

    static List<String> elegir(Stage ventana, String combo, String descripcion) throws Exception {
        ComboBox<Seleccion> cbo = nodo(ventana, combo);
        // The item is looked up by description on the FX thread; a description missing from the
        // combo fails the test naming the combo.
        Seleccion item = enFx(() -> cbo.getItems().stream().filter(i -> descripcion.equals(i.getDescripcion())).findFirst()
                .orElseThrow(() -> new AssertionError(descripcion + " no está en " + combo)));
        // The selection goes through disparar so whatever it raises is returned like a button's.
        return disparar(() -> cbo.getSelectionModel().select(item));
    }

    static Date hace(int dias) {
        // Noon of the day dias days before today in the default zone, leaving hours of margin so
        // the date stays on that calendar day; a negative dias gives a later day.
        return Date.from(LocalDate.now().minusDays(dias).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
    }

    static String fecha(int dias) {
        // The same day as hace(dias) in the dd/MM/yyyy text the date fields take; fecha(0) is
        // today.
        return new SimpleDateFormat("dd/MM/yyyy").format(hace(dias));
    }

    /**
     * Builds an unsaved farm animal of breed H8; the caller passes the EntradaDatos type and
     * stores it.
     */
    static Animal nuevo(String codigo, String nombre, Date nacimiento, int tipo) {
        Animal a = new Animal();
        a.setCodigo(codigo);
        a.setNombre(nombre);
        a.setNacimiento(nacimiento);
        a.setRaza("H8");
        a.setRazaGrande(1);
        a.setIdFinca(EntradaDatos.FINCA);
        a.setIdTipoAnimal(tipo);
        return a;
    }

    /**
     * Stores one movement of pajillas straws at 5000 each for the bull's id; the bull must already
     * be stored.
     */
    static void semen(Animal toro, Date fecha, String tipo, double pajillas) {
        Semen s = new Semen();
        s.setIdAnimal(toro.getId());
        s.setFecha(fecha);
        s.setTipoMovimiento(tipo);
        s.setPajillas(pajillas);
        s.setPrecio(5000.0);
        programa.servicio(ServicioSemen.class).guardar(s);
    }

    static List<Object> filas(Stage ventana, String tabla) throws Exception {
        // Copies the items on the FX thread, so the list can be read afterwards while the screen
        // goes on.
        return enFx(() -> new ArrayList<Object>(((TableView<?>) nodo(ventana, tabla)).getItems()));
    }

    /**
     * Both ends are day counts back from today: periodo(v, 100, 0) asks from 100 days ago to
     * today.
     */
    static void periodo(Stage ventana, int desde, int hasta) throws Exception {
        enFx(() -> ((TextField) nodo(ventana, "txtFechaDesde")).setText(fecha(desde)));
        enFx(() -> ((TextField) nodo(ventana, "txtFechaHasta")).setText(fecha(hasta)));
    }

    /**
     * First row matching the predicate; when none matches the test fails naming the table.
     */
    static InfoColumnaTipos fila(Stage ventana, String tabla, Predicate<InfoColumnaTipos> cual) throws Exception {
        return filas(ventana, tabla).stream().map(f -> (InfoColumnaTipos) f).filter(cual).findFirst()
                .orElseThrow(() -> new AssertionError("sin la fila en " + tabla));
    }

    @Test
    void machosComprados() throws Exception {
        // A period of 100 days covers the purchase made 40 days ago.
        Stage ventana = programa.abrir("mostrarPantallaMachosComprados");
        periodo(ventana, 100, 0);
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        // Looked up by code, not by position, so other rows in the table do not change the result.
        InfoColumnaTipos fila = fila(ventana, "tablaMachosComprados", f -> "IM1".equals(f.getAnimal()));
        assertEquals("TORETE", fila.getNombre());
        assertEquals(180, fila.getPeso());
        assertEquals(350000.0, fila.getPrecio());
    }

    @Test
    void animalesSalidos() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaAnimalesSalidos");
        periodo(ventana, 100, 0);
        ComboBox<Seleccion> sexo = nodo(ventana, "cboSexo");
        // A new Seleccion is selected directly instead of through elegir, so no lookup in the
        // combo's items happens.
        enFx(() -> sexo.getSelectionModel().select(new Seleccion("A", "Hembras y machos")));
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        InfoColumnaTipos fila = fila(ventana, "tablaAnimalesSalidos", f -> "IS1".equals(f.getAnimal()));
        assertEquals("VENDIDO", fila.getNombre());
        assertEquals(500000.0, fila.getValor());
    }

    @Test
    void inventarioDeSemen() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaInventarioSemen");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        InfoColumnaTipos fila = fila(ventana, "tablaSemen", f -> "IT1".equals(f.getToro()));
        // 8 is the 10 bought less the 2 used; only the 2 straws of 10 days ago fall in the last 30
        // days, not the 10 of 60 days ago.
        assertEquals(8, fila.getPajillas());
        assertEquals(2, fila.getUsoUltimos30Dias());
    }

    @Test
    void movimientosDeSemen() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaMovimientosSemen");
        periodo(ventana, 100, 0);
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        InfoColumnaTipos fila = fila(ventana, "tablaMovimientos", f -> "IT1".equals(f.getToro()));
        // The bought and used columns hold text, while the final total is a number.
        assertEquals("10", fila.getCompra());
        assertEquals("2", fila.getUso());
        assertEquals(8, fila.getTotalFinal());
    }

    @Test
    void embrionesPresentes() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaEmbrionesPresentes");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        // IE2 and IE3 are stored too; only IE1's row is checked here.
        InfoColumnaTipos fila = fila(ventana, "tablaEmbriones", f -> "IE1".equals(f.getCodigo()));
        assertEquals("IT1", fila.getPadre());
        assertEquals("DONANTE", fila.getMadre());
        assertEquals("Imp.", fila.getTipo());
    }

    @Test
    void estructuraDelHato() throws Exception {
        // Opened through menu with code I1 instead of programa.abrir.
        Stage ventana = menu("mostrarPantallaEstructuraDelHato", "I1");
        TextField fecha = nodo(ventana, "txtFechaIngresada");
        // no date: the tables stay hidden
        assertEquals(List.of(), mostrar(ventana));
        assertEquals(false, enFx(() -> nodo(ventana, "tablaDeDatosPrincipal").isVisible()));
        // The date is typed with the field focused, then focus moves to the button through
        // disparar before Mostrar fires, as a user leaving the field would.
        enFx(() -> {
            fecha.requestFocus();
            fecha.setText(fecha(0));
        });
        disparar(() -> ((Button) nodo(ventana, "btnMostrar")).requestFocus());
        assertEquals(List.of(), mostrar(ventana));
        // by age in years: heifers IN2 (0.8) and IN1 (1.4), first-calvers IV2 (3.0) and IV3 (4.1), the cow IV1 (5.5),
        // the bull IT2 (4.1), the males IM1 and IX2 (under 1); the one sold and the AI bull left out
        assertEquals(List.of("0 - 1", "1 - 2", "3 - 4", "4 - 5", "5 - 6", "Promedio", "Total", "Porcentaje"),
                texto(ventana, "tablaDeDatosPrincipal", "edadAnos"));
        // After the five age bands come Promedio, Total and the share of the 8 animals: 2 of 8 is
        // 25.0 and 1 of 8 is 12.5.
        assertEquals(List.of("1", "1", "null", "null", "null", "1:1", "2", "25.0"), texto(ventana, "tablaDeDatosPrincipal", "novillaHato"));
        assertEquals(List.of("null", "null", "1", "1", "null", "3:7", "2", "25.0"), texto(ventana, "tablaDeDatosPrincipal", "primeriza"));
        assertEquals(List.of("null", "null", "null", "null", "1", "5:6", "1", "12.5"), texto(ventana, "tablaDeDatosPrincipal", "vacaHato"));
        assertEquals(List.of("null", "null", "null", "1", "null", "4:1", "1", "12.5"), texto(ventana, "tablaDeDatosPrincipal", "torosMn"));
        assertEquals(List.of("2", "null", "null", "null", "null", "0:8", "2", "25.0"), texto(ventana, "tablaDeDatosPrincipal", "machosHato"));
        // Each band sums its row: 2 males and IN2 make 3 under one year, and 3 + 1 + 1 + 2 + 1 =
        // 8, the 100.0 total.
        assertEquals(List.of("3", "1", "1", "2", "1", "null", "8", "100.0"), texto(ventana, "tablaDeDatosPrincipal", "totalHato"));
        // the females by lactation number: 2 heifers, 2 first-calvers, 1 cow; IV1 and IV2 milking, IV3 dry
        assertEquals(List.of("2", "2", "1", "5", ".8", "2", "1", "1.3"), texto(ventana, "tablaDeDatosSecundaria", "animalesEnLactancia"));
        // by lot: none has one
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnPorLotes"))::fire));
        assertEquals(List.of("Sin lote", "Total"), texto(ventana, "tablaDeDatosPorLote", "lote"));
        // The table by lot totals 7, while the age table above totals 8.
        assertEquals(List.of("7", "7"), texto(ventana, "tablaDeDatosPorLote", "totalPorLoteHato"));
    }

    @Test
    void hembrasPresentes() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaHembrasPresentes");
        assertEquals(List.of(), mostrar(ventana));
        assertEquals(List.of("IN1", "IN2", "IV1", "IV2", "IV3", "Totales"), campo(ventana, "tablaHembrasPresentes", "vaca"));
        // Lactations match the calvings given to hembra: 0 for the heifers, 2 for IV1, 1 each for
        // IV2 and IV3; the total row has none.
        assertEquals(Arrays.asList(0, 0, 2, 1, 1, null), campo(ventana, "tablaHembrasPresentes", "lac"));
        // the first-calvers alone, between 24 and 60 months old
        elegir(ventana, "cmbGrupo", "Primerizas");
        enFx(() -> ((CheckBox) nodo(ventana, "chkEdad")).setSelected(true));
        edades(ventana, 24, 60);
        assertEquals(List.of(), mostrar(ventana));
        // IV2, about 36 months (1100 days), and IV3, about 49 months (1500 days), both fall
        // between 24 and 60.
        assertEquals(List.of("IV2", "IV3", "Totales"), campo(ventana, "tablaHembrasPresentes", "vaca"));
        // an age range upside down: each end is moved, with a warning, and this query finds none
        edades(ventana, 20, 10);
        assertEquals(List.of("Valor del rango de edad maxima no puede ser menor a edad mínima. Cambiado!",
                "Valor del rango de edad mínima no puede ser mayor a edad máxima. Cambiado!", "No hay Primerizas presentes."),
                mostrar(ventana));
        // After the warnings the spinners hold 10 and 20: each end has been moved.
        assertEquals(List.of(10, 20), enFx(() -> List.of(((Spinner<Integer>) nodo(ventana, "spnEdadDesde")).getValue(),
                ((Spinner<Integer>) nodo(ventana, "spnEdadHasta")).getValue())));
    }

    /**
     * Sets each spinner through its value factory on the FX thread; the range warnings come back
     * from the next mostrar.
     */
    static void edades(Stage ventana, int desde, int hasta) throws Exception {
        enFx(() -> ((Spinner<Integer>) nodo(ventana, "spnEdadDesde")).getValueFactory().setValue(desde));
        enFx(() -> ((Spinner<Integer>) nodo(ventana, "spnEdadHasta")).getValueFactory().setValue(hasta));
    }

    @Test
    void hembrasPrenadasOVacias() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaHembrasPrenadasVacias");
        assertEquals(List.of(), elegir(ventana, "cmbGrupo", "Todas las hembras preñadas"));
        assertEquals(List.of(), mostrar(ventana));
        assertEquals(List.of("IN1", "IV1", "IV3", "Totales"), campo(ventana, "tablaPrenadasVacias", "vaca"));
        // The pregnancy days passed to hembra and the service 60 days ago; the total row's 100 is
        // their mean, (60 + 90 + 150) / 3.
        assertEquals(List.of("60", "90", "150", "100"), texto(ventana, "tablaPrenadasVacias", "prenez"));
        assertEquals(List.of(), elegir(ventana, "cmbGrupo", "Reemplazos vacios"));
        assertEquals(List.of(), mostrar(ventana));
        assertEquals(List.of("IN2", "Totales"), campo(ventana, "tablaPrenadasVacias", "vaca"));
        // With no group selected Mostrar asks for one instead of listing.
        enFx(() -> ((ComboBox<Seleccion>) nodo(ventana, "cmbGrupo")).getSelectionModel().clearSelection());
        assertEquals(List.of("Seleccione un grupo de vacas."), mostrar(ventana));
    }

    @Test
    void inventariosVariosDeHembras() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaInventariosHembras");
        assertEquals(List.of(), elegir(ventana, "cmbInventario", "Secas"));
        assertEquals(List.of(), mostrar(ventana));
        assertEquals(List.of("IV3", "Totales"), campo(ventana, "tablaInventarioHembras", "vaca"));
        // 100 is the days since IV3's Secado, on her row and on the total row.
        assertEquals(List.of("100", "100"), texto(ventana, "tablaInventarioHembras", "seca"));
        assertEquals(List.of(), elegir(ventana, "cmbInventario", "Compradas"));
        periodo(ventana, 100, 0);
        // No female has a purchase, so the period finds none; the expected text is kept exactly as
        // shown, spacing included.
        assertEquals(List.of("No hay  vacas compradas en el periodo."), mostrar(ventana));
    }

    @Test
    void hembrasLactantes() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaInventariosHembras");
        assertEquals(List.of(), elegir(ventana, "cmbInventario", "Lactantes"));
        assertEquals(List.of(), mostrar(ventana));
        // IV3 is not listed: she was dried after her calving.
        assertEquals(List.of("IV1", "IV2", "Totales"), campo(ventana, "tablaInventarioHembras", "vaca"));
        assertEquals(Arrays.asList(2, 1, null), campo(ventana, "tablaInventarioHembras", "lac"));
    }

    @Test
    void machosPresentes() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaMachosPresentes");
        assertEquals(List.of(), mostrar(ventana));
        // Bulls and the one gone out are not listed, so only IM1 and IX2; the total row's name
        // column holds the count 2.
        assertEquals(List.of("IM1", "IX2", "Totales"), campo(ventana, "tablaMachosPresentes", "macho"));
        assertEquals(List.of("TORETE", "BECERRO", "2"), campo(ventana, "tablaMachosPresentes", "nombre"));
        // The comprado cells hold dates, formatted here to compare by day; only IM1, bought 40
        // days ago, has one.
        assertEquals(Arrays.asList(fecha(40), null, null), campo(ventana, "tablaMachosPresentes", "comprado").stream()
                .map(f -> f == null ? null : new SimpleDateFormat("dd/MM/yyyy").format(f)).collect(Collectors.toList()));
        // between 8 and 12 months old; then the range upside down, which is turned round and queried so
        enFx(() -> ((CheckBox) nodo(ventana, "chkEdad")).setSelected(true));
        // IM1 is 300 days (about 9.9 months) old and IX2 200 days (about 6.6 months), so only IM1
        // is between 8 and 12.
        edades(ventana, 8, 12);
        assertEquals(List.of(), mostrar(ventana));
        assertEquals(List.of("IM1", "Totales"), campo(ventana, "tablaMachosPresentes", "macho"));
        // Reversed, the range raises two warnings yet gives the same IM1 row, since the ends are
        // swapped before querying.
        edades(ventana, 12, 8);
        assertEquals(List.of("Valor del rango de edad maxima no puede ser menor a edad mínima. Cambiado!",
                "Valor del rango de edad mínima no puede ser mayor a edad máxima. Cambiado!"), mostrar(ventana));
        assertEquals(List.of("IM1", "Totales"), campo(ventana, "tablaMachosPresentes", "macho"));
    }

    /**
     * The preview of the males present (btnImprimir): the report of the table's columns (the farm's column list 51
     * and the print settings of menu I31, seeded in catalogo.sql), saved from the viewer and read back.
     */
    @Test
    void machosPresentesImpresos(@TempDir Path carpeta) throws Exception {
        // this machine has no Arial
        DefaultJasperReportsContext.getInstance().setProperty("net.sf.jasperreports.awt.ignore.missing.font", "true");

        Stage ventana = programa.abrir("mostrarPantallaMachosPresentes");
        // The table is filled first so the report has rows to print.
        assertEquals(List.of(), mostrar(ventana));
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnImprimir"))::fire));
        // The preview is a Swing frame, found among all AWT frames by its type and by being shown.
        JasperViewer visor = Arrays.stream(Frame.getFrames()).filter(f -> f instanceof JasperViewer && f.isShowing())
                .map(f -> (JasperViewer) f).findFirst().orElseThrow(() -> new AssertionError("no se abrió la vista previa"));
        JasperPrint impreso = Programa.impresion(visor);
        // saved as the viewer saves it; as XML, since the PDF needs the font files of the program's fonts folder
        Path archivo = carpeta.resolve("MACHOS_PRESENTES.jrpxml");
        // The last argument is JasperReports' flag for embedding images in the XML, left off here.
        JasperExportManager.exportReportToXmlFile(impreso, archivo.toString(), false);
        String texto = Files.readString(archivo);
        // The viewer is closed once its file is read so it does not stay open for later tests.
        visor.dispose();
        // Only containment is checked, so the layout and order of the XML do not matter.
        for (String esperado : List.of("MACHOS PRESENTES", "Macho", "Nombre", "Edad", "IM1", "TORETE", "IX2", "BECERRO", "Totales")) {
            assertTrue(texto.contains(esperado), esperado + " no está en " + texto);
        }
    }

    /** The males present exported to Excel (btnExportar), saved through the desktop's save dialog and read back. */
    @Test
    void machosPresentesExportados(@TempDir Path carpeta) throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaMachosPresentes");
        Button exportar = nodo(ventana, "btnExportar");
        // Exporting before Mostrar is refused with this message.
        assertEquals(List.of("Debe mostrarse la información en la tabla antes de exportarla a excel"), disparar(exportar::fire));
        assertEquals(List.of(), mostrar(ventana));
        Path archivo = carpeta.resolve("machos.xlsx");
        // The workbook is then read from archivo, so the export must have written to the path
        // chosen in the dialog.
        assertEquals(List.of("Exportación realizada exitosamente"), Programa.dispararEligiendo(exportar::fire, archivo));

        List<List<String>> celdas = new ArrayList<>();
        try (XSSFWorkbook libro = new XSSFWorkbook(archivo.toFile())) {
            DataFormatter formato = new DataFormatter();
            // Every row of the VAMPP sheet is read as its shown text through DataFormatter;
            // getSheet returns null when no sheet has that name.
            libro.getSheet("VAMPP").forEach(fila -> {
                List<String> valores = new ArrayList<>();
                fila.forEach(celda -> valores.add(formato.formatCellValue(celda)));
                celdas.add(valores);
            });
        }
        // the table's columns and rows as shown; dates as day/month/year text
        assertEquals(List.of("Macho", "Nombre", "Nacido", "Comprado"), celdas.get(0).subList(0, 4));
        assertEquals(List.of(List.of("IM1", "TORETE"), List.of("IX2", "BECERRO"), List.of("Totales", "2")),
                celdas.subList(1, celdas.size()).stream().map(f -> f.subList(0, 2)).collect(Collectors.toList()));
        // The cell reads without leading zeros, as d/M/yyyy, unlike the dd/MM/yyyy the screens
        // use.
        assertEquals(new SimpleDateFormat("d/M/yyyy").format(hace(40)), celdas.get(1).get(3));
    }

    @Test
    void torosReproductores() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaTorosPresentes");
        assertEquals(List.of(), mostrar(ventana));
        assertEquals(List.of("IT1", "IT2", "Total"), campo(ventana, "tablaToros", "codigo"));
        assertEquals(Arrays.asList("IA", "MN", null), campo(ventana, "tablaToros", "tipo"));
        // The total field counts the two bulls, IT1 and IT2.
        assertEquals("2", enFx(() -> ((TextField) nodo(ventana, "txtTotalAnimales")).getText()));
        assertEquals(List.of(), elegir(ventana, "cboTipo", "Monta natural"));
        assertEquals(List.of(), mostrar(ventana));
        // With Monta natural chosen, only the natural-service bull IT2 remains.
        assertEquals(List.of("IT2", "Total"), campo(ventana, "tablaToros", "codigo"));
    }

    @Test
    void embrionesUtilizadosYSalidos() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaEmbrionesUtilizados");
        periodo(ventana, 100, 0);
        assertEquals(List.of(), mostrar(ventana));
        assertEquals(List.of("IE2", "Total"), campo(ventana, "tablaEmbriones", "codigo"));
        assertEquals(Arrays.asList("IV2", null), campo(ventana, "tablaEmbriones", "vaca"));
        // The total row's state is the share found pregnant, 100% with IE2 as the only one used.
        assertEquals(List.of("Preñada", "100%"), campo(ventana, "tablaEmbriones", "estado"));
        assertEquals(List.of(), elegir(ventana, "cboTipo", "Salidos"));
        assertEquals(List.of(), mostrar(ventana));
        assertEquals(List.of("IE3", "Total"), campo(ventana, "tablaEmbriones", "codigo"));
        assertEquals(Arrays.asList("HACIENDA VECINA", null), campo(ventana, "tablaEmbriones", "destino"));
        assertEquals(Arrays.asList(200000.0, null), campo(ventana, "tablaEmbriones", "valor"));
        // the period left half empty
        enFx(() -> ((TextField) nodo(ventana, "txtFechaDesde")).setText(""));
        assertEquals(List.of("Debe registrar el periodo de salida para obtener el reporte.Digite ambas fechas con el "
                + "formato(día/mes/año, dd/mm/yyyy)."), mostrar(ventana));
    }

    @Test
    void animalesConIdElectronica() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaAnimalesIdElectronica");
        assertEquals(List.of(), mostrar(ventana));
        // The establishment field shows the one stored in hato without any choice made.
        assertEquals("LECHERIA NORTE", enFx(() -> ((TextField) nodo(ventana, "txtEstablecimiento")).getText()));
        assertEquals(List.of("982000000000101", "982000000000102", "Total"), campo(ventana, "tablaAnimales", "eic"));
        // The last ten digits of each eic; the total row's ciio holds the count 2.
        assertEquals(List.of("0000000101", "0000000102", "2"), campo(ventana, "tablaAnimales", "ciio"));
        assertEquals(Arrays.asList("IV1", "IV2", null), campo(ventana, "tablaAnimales", "animal"));
        // no establishment chosen
        enFx(() -> ((ComboBox<?>) nodo(ventana, "cboEstablecimiento")).getSelectionModel().clearSelection());
        assertEquals(List.of("Seleccione un establecimiento."), mostrar(ventana));
    }
}
