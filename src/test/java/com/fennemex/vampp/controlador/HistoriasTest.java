/*
 * Stores one small herd through the program's services before any test runs, then checks that each
 * individual-history screen shows it. The herd is a cow and a natural-service bull with their
 * Madres and Padres records, a heifer and a male calf of that pair with weighings, a service, and
 * two cows with calvings and milk weighings. Each test opens a screen with programa.abrir, picks
 * an animal in its code combo through elegir, and reads text fields, table rows or the chart's
 * first series. Node reads run on the FX thread through enFx, and actions go through disparar,
 * whose list of strings is compared with the messages expected, usually none. All tests share the
 * static programa and herd, and the photo test sets HC1's photo and then clears it again.
 */
package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.HistoriaToroModelo;
import com.fennemex.vampp.modelo.PesasLecheModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.steema.teechart.TChart;
import com.steema.teechart.styles.Series;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import javafx.embed.swing.SwingNode;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Historias individuales: each screen shows what was stored for the animal chosen in it. */
class HistoriasTest {

    /**
     * Shared by every test: hato stores the herd through it once, and each test opens its own
     * screen from it.
     */
    static Programa programa;

    /**
     * Relations chain through the ids the services return. The madre and toro are stored first,
     * then their Madres and Padres records, and the ids of those records (not the animals' own
     * ids) become idMadre and idPadre of the two calves.
     */
    @BeforeAll
    static void hato() throws Exception {
        programa = Programa.iniciar();
        Animal madre = animal("HM1", "ROSA", hace(2500), EntradaDatos.ANIMAL_HEMBRA, null, null);
        vaca(madre, 1);
        Animal toro = animal("HT1", "CAMPEON", hace(3000), EntradaDatos.ANIMAL_TOROMN, null, null);
        Madres m = new Madres();
        m.setIdAnimal(madre.getId());
        m.setCodigo(madre.getCodigo());
        m.setIdFinca(EntradaDatos.FINCA);
        m = programa.servicio(ServicioMadres.class).guardar(m);
        Padres p = new Padres();
        p.setIdAnimal(toro.getId());
        p.setCodigo(toro.getCodigo());
        p.setIdFinca(EntradaDatos.FINCA);
        p = programa.servicio(ServicioPadres.class).guardar(p);
        // Born 400 days back and weighed 370 and 100 days back, so the weight table and the growth
        // chart are expected to list 60.0 before 250.0.
        Animal cria = animal("HC1", "ROSITA", hace(400), EntradaDatos.ANIMAL_HEMBRA, m.getId(), p.getId());
        vaca(cria, 0);
        peso(cria, hace(370), 60.0);
        peso(cria, hace(100), 250.0);
        Servicio s = new Servicio();
        s.setIdAnimal(madre.getId());
        s.setIdToro(toro.getId());
        // Served 690 days back by HT1, which gives the bull's history its single movement row for
        // HM1.
        s.setFecha(hace(690));
        s.setLactancia(1);
        programa.servicio(ServicioServicio.class).guardar(s);
        Animal macho = animal("HX1", "NOVILLO", hace(500), EntradaDatos.ANIMAL_MACHO, m.getId(), p.getId());
        peso(macho, hace(480), 45.0);
        peso(macho, hace(200), 210.0);
        // milk: two lactations with their weighings (days after calving, kilos), and a cow never weighed
        Animal lechera = animal("HL1", "LUNA", hace(1900), EntradaDatos.ANIMAL_HEMBRA, null, null);
        // Two calvings on the cow record, matching the two lactations stored next, whose calvings
        // fall 520 and 120 days back.
        vaca(lechera, 2);
        lactancia(lechera, 1, 520, new int[] {10, 40, 70}, new double[] {20, 30, 24});
        lactancia(lechera, 2, 120, new int[] {10, 40}, new double[] {25, 35});
        Animal sinPesas = animal("HL2", "NUBE", hace(1200), EntradaDatos.ANIMAL_HEMBRA, null, null);
        vaca(sinPesas, 1);
        // One calving 60 days back and empty arrays, so HL2 has a lactation with no milk weighings
        // at all.
        lactancia(sinPesas, 1, 60, new int[0], new double[0]);
    }

    /** A calving some days ago (a male calf born dead) and the milk weighed on the given days after it. */
    static void lactancia(Animal a, int numero, int haceDias, int[] dias, double[] kilos) {
        Parto parto = new Parto();
        parto.setIdAnimal(a.getId());
        parto.setNumero(numero);
        parto.setFecha(hace(haceDias));
        parto.setAborto(false);
        parto.setGemelar(false);
        parto = programa.servicio(ServicioParto.class).guardar(parto);
        Crias cria = new Crias();
        cria.setIdParto(parto.getId());
        cria.setSexo("M");
        cria.setMuerta(true);
        programa.servicio(ServicioCrias.class).guardar(cria);
        // Each weighing falls dias[i] days after the calving: for haceDias 520 and day 10 the date
        // is hace(510). dias and kilos are read pairwise by index, so they must have the same
        // length, and empty arrays store only the calving and its calf.
        for (int i = 0; i < dias.length; i++) {
            Leche pesa = new Leche();
            pesa.setIdAnimal(a.getId());
            pesa.setFecha(hace(haceDias - dias[i]));
            pesa.setKilos(kilos[i]);
            programa.servicio(ServicioLeche.class).guardar(pesa);
        }
    }

    /**
     * Dates are counted back from today, so every run gets the same ages and intervals. Noon in
     * the system zone leaves twelve hours either side of midnight, so a shift by any zone offset
     * smaller than that keeps the same calendar day.
     */
    static Date hace(int dias) {
        return Date.from(LocalDate.now().minusDays(dias).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Stores an animal of the farm with breed H8 and returns the saved entity, whose id the
     * callers use for relations. idMadre and idPadre are null for the founders.
     */
    static Animal animal(String codigo, String nombre, Date nacimiento, int tipo, Integer idMadre, Integer idPadre) {
        Animal a = new Animal();
        a.setCodigo(codigo);
        a.setNombre(nombre);
        a.setNacimiento(nacimiento);
        a.setRaza("H8");
        a.setRazaGrande(1);
        a.setIdFinca(EntradaDatos.FINCA);
        a.setIdTipoAnimal(tipo);
        a.setIdMadre(idMadre);
        a.setIdPadre(idPadre);
        return programa.servicio(ServicioAnimal.class).guardar(a);
    }

    /**
     * Stores the cow record of an animal with its count of calvings.
     */
    static void vaca(Animal a, int partos) {
        Vaca v = new Vaca();
        v.setIdAnimal(a.getId());
        v.setNumeroPartos(partos);
        programa.servicio(ServicioVaca.class).guardar(v);
    }

    /**
     * Stores one body weighing on the given date.
     */
    static void peso(Animal a, Date fecha, double kilos) {
        Pesos p = new Pesos();
        p.setIdAnimal(a.getId());
        p.setFecha(fecha);
        p.setKilos(kilos);
        programa.servicio(ServicioPesos.class).guardar(p);
    }

    /** Chooses the animal in the screen's code combo as the user picks it from the list. */
    static List<String> elegir(Stage ventana, String combo, String codigo) throws Exception {
        // The combo is searched by description, which is the code shown to the user, and a missing
        // code fails with every item listed. Selection goes through the selection model inside
        // disparar, so the screen's listeners load that animal and the returned strings come back
        // to the test.
        ComboBox<Seleccion> cmb = nodo(ventana, combo);
        Seleccion item = enFx(() -> cmb.getItems().stream().filter(s -> codigo.equals(s.getDescripcion()))
                .findFirst().orElseThrow(() -> new AssertionError(codigo + " no está en " + cmb.getItems())));
        return disparar(() -> cmb.getSelectionModel().select(item));
    }

    /**
     * Copies the table items on the FX thread, so the test reads a snapshot that a later reload of
     * the table does not change.
     */
    static List<Object> filas(Stage ventana, String tabla) throws Exception {
        return enFx(() -> new ArrayList<Object>(((TableView<?>) nodo(ventana, tabla)).getItems()));
    }

    static String texto(Stage ventana, String campo) throws Exception {
        return enFx(() -> ((TextField) nodo(ventana, campo)).getText());
    }

    /**
     * The chart is a Swing TChart held in a SwingNode child of panelGrafico. The first such child
     * is taken, and orElseThrow fails the call when the panel holds none.
     */
    static TChart grafico(Stage ventana) throws Exception {
        return enFx(() -> ((Pane) nodo(ventana, "panelGrafico")).getChildren().stream()
                .filter(n -> n instanceof SwingNode && ((SwingNode) n).getContent() instanceof TChart)
                .map(n -> (TChart) ((SwingNode) n).getContent()).findFirst().orElseThrow());
    }

    /**
     * Reads one property of every row in table order. Each row must be an InfoColumnaTipos or the
     * cast fails.
     */
    static List<String> columna(Stage ventana, String tabla, Function<InfoColumnaTipos, String> campo) throws Exception {
        return filas(ventana, tabla).stream().map(f -> campo.apply((InfoColumnaTipos) f)).collect(Collectors.toList());
    }

    /**
     * The kilos of each weight row in table order, with each row cast to PesosModelo.
     */
    static List<Double> kilos(Stage ventana) throws Exception {
        return filas(ventana, "tablaPeso").stream().map(f -> ((PesosModelo) f).getKilos()).collect(Collectors.toList());
    }

    @Test
    void historiaDelToro() throws Exception {
        // HT1 was stored as ANIMAL_TOROMN, which this screen is expected to show as Monta natural.
        Stage ventana = programa.abrir("mostrarPantallaHistoriaToro");
        assertEquals(List.of(), elegir(ventana, "cmbCodigo", "HT1"));
        assertEquals("H8", texto(ventana, "txtRaza"));
        assertEquals("Monta natural", texto(ventana, "txtTipoToro"));
        // One row per cow served: HM1, with the one service stored in hato.
        List<Object> movimientos = filas(ventana, "tablaMovimientos");
        assertEquals(1, movimientos.size());
        HistoriaToroModelo servicio = (HistoriaToroModelo) movimientos.get(0);
        assertEquals("HM1", servicio.getVaca());
        assertEquals(1, servicio.getServicios());
    }

    @Test
    void historiaDeLaVaca(@TempDir Path carpeta) throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaHistoriaVaca");
        // The father field shows the bull's code even though HC1's idPadre holds the id of the
        // Padres record.
        assertEquals(List.of(), elegir(ventana, "cmbCodigo", "HC1"));
        assertEquals("H8", texto(ventana, "txtfRaza"));
        assertEquals("HM1", texto(ventana, "txtfMadre"));
        assertEquals("HT1", texto(ventana, "txtfPadre"));
        assertEquals(List.of(60.0, 250.0), kilos(ventana));

        // the cow's photo, chosen in the desktop's open dialog: shown and stored with the animal
        Path foto = carpeta.resolve("rosita.png");
        // A 2x2 PNG, so the image shown below must be 2.0 wide.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", foto.toFile());
        // dispararEligiendo fires Asignar and hands this file to the open dialog.
        assertEquals(List.of(), Programa.dispararEligiendo(((Button) nodo(ventana, "btAsignar"))::fire, foto));
        assertEquals(foto.toAbsolutePath().toString(), texto(ventana, "archivoFoto"));
        assertEquals(2.0, enFx(() -> ((ImageView) nodo(ventana, "imgVaca")).getImage().getWidth()));
        // The animal id comes from the combo's selected item, and the stored entity is then
        // re-read to check that the path was saved as well as shown.
        Integer id = (Integer) enFx(() -> ((ComboBox<Seleccion>) nodo(ventana, "cmbCodigo")).getValue().getId());
        Animal cria = programa.servicio(ServicioAnimal.class).obtenerPorId(id);
        assertEquals(foto.toAbsolutePath().toString(), cria.getArchivoFoto());
        // Quitar takes it away again
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btQuitar"))::fire));
        // After Quitar the stored path is null again, which also leaves the shared herd as hato
        // built it for the other tests.
        assertEquals(null, programa.servicio(ServicioAnimal.class).obtenerPorId(id).getArchivoFoto());

        // HM1's service as a heifer (stored in lactation 1, that of the calving it leads to) fell in lactation 0
        assertEquals(List.of(), elegir(ventana, "cmbCodigo", "HM1"));
        assertEquals(0, ((ServicioModelo) filas(ventana, "tablaServicio").get(0)).getLac());
    }

    @Test
    void historiaDelMacho() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaHistoriaMacho");
        // HX1 is the male calf with the same mother and father records as HC1, weighed 480 and 200
        // days back.
        assertEquals(List.of(), elegir(ventana, "cmbCodigo", "HX1"));
        assertEquals("HM1", texto(ventana, "txtMadre"));
        assertEquals("HT1", texto(ventana, "txtPadre"));
        assertEquals(List.of(45.0, 210.0), kilos(ventana));
    }

    @Test
    void descendientesDeLaMadre() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaDescendientes");
        assertEquals(List.of(), elegir(ventana, "cmbCodigo", "HM1"));
        // Arrays.asList is used because List.of rejects null. The first row has no gen1 value, and
        // HM1's two calves follow it.
        assertEquals(Arrays.asList(null, "HC1", "HX1"), columna(ventana, "tablaDescendientes", InfoColumnaTipos::getGen1));
    }

    @Test
    void hijosPorMadre() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaHijosPorAnimal");
        assertEquals(List.of(), elegir(ventana, "cmbCodigo", "HM1"));
        // Both calves of HM1 in this order, each showing HT1 as its father.
        assertEquals(List.of("HC1", "HX1"), columna(ventana, "tablaDescendientes", InfoColumnaTipos::getAnimal));
        assertEquals(List.of("HT1", "HT1"), columna(ventana, "tablaDescendientes", InfoColumnaTipos::getPadre));
    }

    @Test
    void graficoDeCrecimiento() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaGraficoCrecimiento");
        assertEquals(List.of(), elegir(ventana, "cmbCodigo", "HC1"));
        // Series 0 holds HC1's two weighings in order, 60 and then 250.
        Series pesos = enFx(() -> grafico(ventana).getSeries(0));
        assertEquals(2, pesos.getCount());
        assertEquals(60.0, pesos.getYValue(0));
        assertEquals(250.0, pesos.getYValue(1));
    }

    /**
     * Rows of the lactations table, each cast to ProduccionLactanciaModelo.
     */
    static List<ProduccionLactanciaModelo> lactancias(Stage ventana) throws Exception {
        return filas(ventana, "tablaLactancias").stream().map(f -> (ProduccionLactanciaModelo) f).collect(Collectors.toList());
    }

    /** Clicks the row of the lactations table that shows that lactation, as the user picks it. */
    static List<String> clicLactancia(Stage ventana, int lactancia) throws Exception {
        TableView<?> tabla = nodo(ventana, "tablaLactancias");
        TableRow<?> fila = enFx(() -> {
            // TableView builds row cells only for rows in view, so the row is scrolled to and CSS
            // and layout are applied before the cells are looked up. lactancia - 1 is used as the
            // row index because the rows are expected in lactation order 1, 2.
            tabla.scrollTo(lactancia - 1);
            tabla.applyCss();
            tabla.layout();
            // Of the built cells, the one whose item is that lactation is taken. The error gives
            // the table's height, for when the row was never laid out.
            return tabla.lookupAll(".table-row-cell").stream().map(n -> (TableRow<?>) n)
                    .filter(r -> r.getItem() instanceof ProduccionLactanciaModelo
                            && ((ProduccionLactanciaModelo) r.getItem()).getLactancia() == lactancia)
                    .findFirst().orElseThrow(() -> new AssertionError("sin la lactancia " + lactancia + " " + tabla.getHeight()));
        });
        // A single primary-button click (clickCount 1, primaryButtonDown true) fired on the row
        // reaches its mouse handlers as a user's click would, and the strings it raises are
        // returned.
        return disparar(() -> fila.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, false, null)));
    }

    @Test
    void listadoDeProduccionDeLeche() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaListadoLecheVaca");
        assertEquals(List.of(), elegir(ventana, "cmbCodigo", "HL1"));
        // Picking the code also moves the name combo to LUNA.
        assertEquals("LUNA", enFx(() -> ((ComboBox<Seleccion>) nodo(ventana, "cmbNombre")).getValue().getDescripcion()));
        List<ProduccionLactanciaModelo> lactancias = lactancias(ventana);
        assertEquals(List.of(1, 2), lactancias.stream().map(ProduccionLactanciaModelo::getLactancia).collect(Collectors.toList()));
        // trapezoids between weighings, the first from calving: 10*20 + 30*25 + 30*27 and 10*25 + 30*30
        assertEquals(List.of(1760L, 1150L), lactancias.stream().map(ProduccionLactanciaModelo::getTotalProduccion)
                .collect(Collectors.toList()));
        // Days of lactation run to the last weighing: 70 for the first lactation and 40 for the
        // second.
        assertEquals(List.of("70 P", "40 L"), lactancias.stream().map(ProduccionLactanciaModelo::getDiasLactancia)
                .collect(Collectors.toList()));

        // Clicking lactation 1 loads its weighings into tablaPesas, with days counted from its
        // calving 520 days back.
        assertEquals(List.of(), clicLactancia(ventana, 1));
        List<PesasLecheModelo> pesas = filas(ventana, "tablaPesas").stream().map(f -> (PesasLecheModelo) f)
                .collect(Collectors.toList());
        assertEquals(List.of(10, 40, 70), pesas.stream().map(PesasLecheModelo::getDiasLactancia).collect(Collectors.toList()));
        assertEquals(List.of(20.0, 30.0, 24.0), pesas.stream().map(PesasLecheModelo::getKilos).collect(Collectors.toList()));

        // a cow never weighed: its lactation row says why it has no total
        assertEquals(List.of(), elegir(ventana, "cmbCodigo", "HL2"));
        // HL2's single lactation, calved 60 days back, has no weighings at all.
        ProduccionLactanciaModelo sinPesas = lactancias(ventana).get(0);
        assertEquals(null, sinPesas.getTotalProduccion());
        assertEquals("No existen pesas de leche o no hay suficientes. No se calcula producción.", sinPesas.getError());
    }

    @Test
    void graficoDeProduccionDeLeche() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaGraficoLecheVaca");
        assertEquals(List.of(), elegir(ventana, "cmbCodigo", "HL1"));
        assertEquals(2, lactancias(ventana).size());
        // Lactation 2 was weighed on days 10 and 40 after its calving 120 days back.
        assertEquals(List.of(), clicLactancia(ventana, 2));
        Series leche = enFx(() -> grafico(ventana).getSeries(0));
        assertEquals("Lactancia: 2", leche.getTitle());
        assertEquals(2, leche.getCount());
        // X is the day of lactation and Y is the kilos, read pairwise from the two points.
        assertEquals(List.of(10.0, 25.0, 40.0, 35.0), List.of(leche.getXValue(0), leche.getYValue(0), leche.getXValue(1),
                leche.getYValue(1)));

        // a lactation without weighings draws nothing and says so
        assertEquals(List.of(), elegir(ventana, "cmbCodigo", "HL2"));
        // The click on HL2's only lactation raises exactly this message and leaves series 0 with
        // no points.
        assertEquals(List.of("No se encuentra informacion con los datos seleccionados"), clicLactancia(ventana, 1));
        assertEquals(0, enFx(() -> grafico(ventana).getSeries(0).getCount()));
    }
}
