/*
 * Drives the feeding screens through the running program and checks what they store and report. A
 * shared Programa and a hay food are created once, and the tests run in their Order. Tests 1 to 4
 * fill in the food table and the three strategy screens, then read the saved rows back through the
 * services. Tests 5 to 7 first call lactantes, which stores three cows and their rations only
 * once. They then check the per-cow, summary and purchase reports against hand-worked totals. The
 * private helpers find nodes by name, set values and fire buttons through the Programa helpers.
 */
package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.entidad.Alimentacion;
import com.fennemex.vampp.entidad.Alimento;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.CriterioAlimentacion;
import com.fennemex.vampp.entidad.EstrategiaAlimentacion;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.entidad.GrupoAlimentacion;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.ReporteAlimentacionResumidoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAlimentacion;
import com.fennemex.vampp.servicio.ServicioAlimento;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCriterioAlimentacion;
import com.fennemex.vampp.servicio.ServicioEstrategiaAlimentacion;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioGrupoAlimentacion;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioVaca;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Alimentación: tabla de alimentos, estrategias y reportes. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AlimentacionTest {

    /**
     * Started once in iniciar and shared by every test, so data saved by one test stays visible to
     * the tests that run after it.
     */
    private static Programa programa;
    /**
     * Hay saved by iniciar, priced at 120 per one-kilo unit; the rations in guardarGrupo and
     * lactantes point at its id.
     */
    private static Alimento heno;

    /**
     * Runs before any test, so the hay is already in the farm's food list when the strategy and
     * report screens fill their food combos.
     */
    @BeforeAll
    static void iniciar() throws Exception {
        programa = Programa.iniciar();
        // A content of 1 kilo per unit is what later makes the purchase report's units equal the
        // kilos of hay needed.
        Alimento alimento = new Alimento();
        alimento.setNombre("Heno");
        alimento.setIdFinca(EntradaDatos.FINCA);
        alimento.setTipo("Forraje");
        alimento.setPresentacion("Kilos");
        alimento.setPrecioUnidad(120.0);
        alimento.setContenido(1.0);
        alimento.setUnidadContenido("Kilos");
        heno = programa.servicio(ServicioAlimento.class).guardar(alimento);
    }

    /**
     * Fills the food form, adds it, and then checks both the stored entity and the table the
     * screen shows.
     */
    @Test
    @Order(1)
    void tablaAlimentosGuardaElAlimento() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaTablaAlimentos");
        elegir(ventana, "cmbTipo", "Concentrado");
        elegir(ventana, "cmbPresentacion", "Quintales");
        enFx(() -> ((TextField) nodo(ventana, "txtNombre")).setText("Concentrado lechero"));
        enFx(() -> ((TextField) nodo(ventana, "txtPrecio")).setText("15000"));
        enFx(() -> ((TextField) nodo(ventana, "txtCantidad")).setText("46"));
        // The action should produce exactly one message, the save confirmation, and nothing else.
        assertEquals(List.of("Se guardó el alimento."), disparar(((Button) nodo(ventana, "btnAgregar"))::fire));

        // The stored content unit is expected to be Kilos even though Quintales was picked as the
        // presentation, and the typed 46 is expected as the content.
        Alimento guardado = programa.servicio(ServicioAlimento.class).obtenerPorNombre("Concentrado lechero");
        assertEquals("Concentrado", guardado.getTipo());
        assertEquals("Kilos", guardado.getUnidadContenido());
        assertEquals(46.0, guardado.getContenido());
        // The new food must also appear in the screen's table without reopening the window.
        assertTrue(enFx(() -> ((TableView<Alimento>) nodo(ventana, "tablaAlimentos")).getItems().stream()
                .anyMatch(a -> "Concentrado lechero".equals(a.getNombre()))));
    }

    @Test
    @Order(2)
    void estrategiaVacasEnProduccionGuardaElGrupo() throws Exception {
        // the farm's last milk weighing, which the screen groups the lactating cows by
        FechaLeche pesa = new FechaLeche();
        pesa.setIdFinca(EntradaDatos.FINCA);
        // Seven days ago (one day is 86,400,000 ms), so the weighing used by the reports, PESA,
        // three days ago, is the later one.
        pesa.setFecha(new Date(System.currentTimeMillis() - 7L * 86_400_000L));
        programa.servicio(ServicioFechaLeche.class).guardar(pesa);
        Stage ventana = programa.abrir("mostrarPantallaEstrategiaAlimentacionLactantes");
        // The criterion is typed as one string, "<100", and must come back split into operator and
        // value.
        GrupoAlimentacion grupo = guardarGrupo(ventana, "Inicio lactancia", "txtCriterioDiasLactancia", "<100",
                "Vacas en producción");
        // Takes the first criterion because the new group is given only one.
        CriterioAlimentacion criterio = programa.servicio(ServicioCriterioAlimentacion.class)
                .obtenerCriteriosGrupo(grupo.getId()).get(0);
        assertEquals("<", criterio.getOperador());
        assertEquals(100.0, criterio.getValor());
    }

    @Test
    @Order(3)
    void estrategiaVacasSecasGuardaElGrupo() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaEstrategiaAlimentacionSecas");
        // Here the criterion type is checked as well: the preparto field must store the type "Dias
        // preparto".
        GrupoAlimentacion grupo = guardarGrupo(ventana, "Preparto", "txtCriterioDiasPreparto", "<30", "Vacas secas");
        CriterioAlimentacion criterio = programa.servicio(ServicioCriterioAlimentacion.class)
                .obtenerCriteriosGrupo(grupo.getId()).get(0);
        assertEquals("Dias preparto", criterio.getTipo());
        assertEquals("<", criterio.getOperador());
        assertEquals(30.0, criterio.getValor());
    }

    @Test
    @Order(4)
    void estrategiaReemplazosGuardaElGrupo() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaEstrategiaAlimentacionReemplazos");
        // "<=6" checks that a two-character operator is split off whole, with value 6.
        GrupoAlimentacion grupo = guardarGrupo(ventana, "Terneras", "txtCriterioEdad", "<=6", "Reemplazos");
        CriterioAlimentacion criterio = programa.servicio(ServicioCriterioAlimentacion.class)
                .obtenerCriteriosGrupo(grupo.getId()).get(0);
        assertEquals("Edad", criterio.getTipo());
        assertEquals("<=", criterio.getOperador());
        assertEquals(6.0, criterio.getValor());
    }

    @Test
    @Order(5)
    void reportePorGrupoAnimalDaLaRacionDeCadaVacaLactante() throws Exception {
        // Makes sure the three cows and the two strategies exist; lactantes does nothing if an
        // earlier test already ran it.
        lactantes();
        Stage ventana = programa.abrir("mostrarPantallaReporteAlimentacion");
        // no milk weighing chosen
        ComboBox<Seleccion> pesas = nodo(ventana, "cmbFechaPesa");
        // With no weighing selected, Mostrar must refuse with the message below rather than show a
        // report.
        enFx(() -> pesas.getSelectionModel().clearSelection());
        Button mostrar = nodo(ventana, "btnMostrar");
        assertEquals(List.of("Para obtener el reporte de alimentación para hembras lactantes es necesario que exista un"
                + " registro de pesa de leche."), disparar(mostrar::fire));
        // The combo's descriptions are dates written dd/MM/yyyy, so PESA is formatted the same way
        // to match one of them.
        elegir(ventana, "cmbFechaPesa", new SimpleDateFormat("dd/MM/yyyy").format(PESA));
        assertEquals(List.of(), disparar(mostrar::fire));

        TableView<InfoColumnaTipos> tabla = nodo(ventana, "tablaAlimentacion");
        // AL-1 gave 25 kg, which meets the group's ">= 20" criterion, so it gets 6 kg of hay. AL-2
        // gave 12 kg, so it falls to Resto with 3 kg. AL-3 is dried off and is not listed. The
        // totals row has no grupo, so its nombre holds the count 2, with no kilos and 6 + 3 = 9
        // kg.
        assertEquals(List.of("AL-1 Alta produccion 25.0 6", "AL-2 Resto 12.0 3", "Totales 2 null 9"),
                enFx(() -> tabla.getItems().stream().map(f -> f.obtenerCampo("animal") + " "
                        + (f.obtenerCampo("grupo") == null ? f.obtenerCampo("nombre") : f.obtenerCampo("grupo")) + " "
                        + f.obtenerCampo("kilos") + " " + numero(f.obtenerCampo("alimento1"))).toList()));

        // the preview (Imprimir), saved to a file and read back
        String impreso = imprimir(ventana);
        // The exported report's text must carry the title and at least one cow, its group and the
        // totals row.
        assertTrue(impreso.contains("VACAS LACTANTES"), impreso);
        assertTrue(impreso.contains("AL-1") && impreso.contains("Alta produccion") && impreso.contains("Totales"), impreso);
        enFx(ventana::close);
    }

    /**
     * Fires the screen's Imprimir and returns the report its viewer shows, saved as the viewer saves it (as XML: a
     * PDF needs the font files of the program's fonts folder) in a temporary folder and read back.
     */
    private static String imprimir(Stage ventana) throws Exception {
        // this machine has no Arial
        DefaultJasperReportsContext.getInstance().setProperty("net.sf.jasperreports.awt.ignore.missing.font", "true");
        // Windows open before the click, so that only a viewer opened by this click is read.
        List<java.awt.Window> antes = Arrays.asList(java.awt.Window.getWindows());
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnImprimir"))::fire));
        String texto = "";
        // Polls every 200 ms for up to 20 seconds and stops as soon as a report has been read into
        // texto.
        for (long fin = System.currentTimeMillis() + 20_000; texto.isEmpty() && System.currentTimeMillis() < fin; ) {
            Thread.sleep(200);
            for (java.awt.Window visor : java.awt.Window.getWindows()) {
                // Skips windows that are not report viewers, were already open, or are not yet on
                // screen.
                if (!(visor instanceof JasperViewer) || antes.contains(visor) || !visor.isShowing()) {
                    continue;
                }
                JasperPrint impresion = Programa.impresion(visor);
                // Each read gets its own new temporary folder, so no earlier export is read back.
                Path archivo = Files.createTempDirectory("alimentacion").resolve("VACAS_LACTANTES.jrpxml");
                JasperExportManager.exportReportToXmlFile(impresion, archivo.toString(), false);
                texto = Files.readString(archivo);
                // Closed on the Swing event thread and waited for, so the viewer is gone before
                // the test goes on.
                SwingUtilities.invokeAndWait(visor::dispose);
            }
        }
        return texto;
    }

    /**
     * The summary for one food and one weighing must give each cow's ration and the daily and
     * weekly totals.
     */
    @Test
    @Order(6)
    void reporteResumidoSumaLaRacionDelAlimento() throws Exception {
        lactantes();
        Stage ventana = programa.abrir("mostrarPantallaReporteAlimentacionResumido");
        Button mostrar = nodo(ventana, "btnMostrar");
        elegir(ventana, "cmbAlimento", "Heno");
        elegir(ventana, "cmbFechaPesa", new SimpleDateFormat("dd/MM/yyyy").format(PESA));
        assertEquals(List.of(), disparar(mostrar::fire));

        TableView<ReporteAlimentacionResumidoModelo> vacas = nodo(ventana, "tablaAlimentacion");
        // The table spreads cows over four column pairs; unused slots read "null ..." and are
        // dropped, and sorting makes the order fixed.
        assertEquals(List.of("AL-1 6.0", "AL-2 3.0"), enFx(() -> vacas.getItems().stream()
                .flatMap(f -> java.util.stream.Stream.of(f.getVaca1() + " " + f.getRacion1(), f.getVaca2() + " " + f.getRacion2(),
                        f.getVaca3() + " " + f.getRacion3(), f.getVaca4() + " " + f.getRacion4()))
                .filter(v -> !v.startsWith("null")).sorted().toList()));
        TableView<Map<String, String>> resumen = nodo(ventana, "tablaResumen");
        // Rows whose rubro contains "orde" are left out. Worked: 6 + 3 = 9 kg a day for the two
        // cows in milk, and 9 × 7 = 63 kg a week.
        assertEquals(List.of("Total diario 9", "Kilos por semana 63"), enFx(() -> resumen.getItems().stream()
                .filter(f -> !f.get("rubro").contains("orde"))
                .map(f -> f.get("rubro") + " " + numero(f.get("valor"))).toList()));
        enFx(ventana::close);
    }

    /**
     * Projects the hay purchase over a number of days for every group that has a ration.
     */
    @Test
    @Order(7)
    void reporteDeCompraCalculaLasUnidadesYElMonto() throws Exception {
        lactantes();
        Stage ventana = programa.abrir("mostrarPantallaReporteCompraAlimentos");
        // The Número de dias projection is chosen first, so the spinner's 7 days sets the span.
        elegir(ventana, "cmbProyeccion", "Número de dias");
        Spinner<Integer> dias = nodo(ventana, "spDias");
        enFx(() -> dias.getValueFactory().setValue(7));
        elegir(ventana, "cmbFechaPesa", new SimpleDateFormat("dd/MM/yyyy").format(PESA));
        List<String> mensajes = disparar(((Button) nodo(ventana, "btnMostrar"))::fire);
        // Only warnings about missing replacement heifers are accepted; with none at all, allMatch
        // is still true.
        assertTrue(mensajes.stream().allMatch(m -> m.startsWith("No hay hembras de reemplazo")), mensajes.toString());

        // Worked: 6 + 3 + 2 = 11 kg a day; 11 × 7 = 77 kg, which is 77 one-kilo units, and 77 ×
        // 120 = 9240. Rows without a presentation, such as totals, are filtered out.
        TableView<InfoColumnaTipos> tabla = nodo(ventana, "tablaAlimentos");
        // 6 + 3 kg of hay a day for the cows in milk and 2 kg for the dry cow, for 7 days, in 1 kg units at 120 each
        assertEquals(List.of("Heno 77 Kilos 9240"), enFx(() -> tabla.getItems().stream()
                .filter(f -> f.obtenerCampo("presentacion") != null)
                .map(f -> f.obtenerCampo("alimento") + " " + numero(f.obtenerCampo("unidades")) + " "
                        + f.obtenerCampo("presentacion") + " " + numero(f.obtenerCampo("montoTotal"))).toList()));
        enFx(ventana::close);
    }

    /**
     * Set by the first call to lactantes so that the cows and groups are saved once, whichever
     * report test runs first.
     */
    private static boolean conLactantes;
    /**
     * Worked out once when the class loads, so every test and the saved milk records use the same
     * date, three days ago.
     */
    private static final Date PESA = new Date(System.currentTimeMillis() - 3L * 86_400_000L);

    /**
     * Two cows in milk (weighed at 25 and 12 kg), one dried off, the lactating cows' strategy (a group for cows of
     * 20 kg or more, 6 kg of hay, and the rest, 3 kg) and the dry cows' one (2 kg).
     */
    private static synchronized void lactantes() throws Exception {
        // A second call would store duplicate cows with the same codes, so it returns at once.
        if (conLactantes) {
            return;
        }
        // Set before the saving starts, so a call that fails part way is not repeated.
        conLactantes = true;
        FechaLeche fecha = new FechaLeche();
        fecha.setIdFinca(EntradaDatos.FINCA);
        fecha.setFecha(PESA);
        programa.servicio(ServicioFechaLeche.class).guardar(fecha);
        // Each row holds code, name, kilos at the weighing, and whether the cow has been dried
        // off.
        Object[][] vacas = {{"AL-1", "Aurora", 25.0, false}, {"AL-2", "Brisa", 12.0, false}, {"AL-3", "Canela", 8.0, true}};
        for (Object[] datos : vacas) {
            Animal animal = new Animal();
            animal.setCodigo((String) datos[0]);
            animal.setNombre((String) datos[1]);
            animal.setIdFinca(EntradaDatos.FINCA);
            animal.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
            // Born 1500 days ago, calved 150 days ago; 150 days in milk does not meet test 2's
            // "<100" criterion.
            animal.setNacimiento(new Date(System.currentTimeMillis() - 1500L * 86_400_000L));
            animal.setRaza("HO");
            animal = programa.servicio(ServicioAnimal.class).guardar(animal);
            Vaca vaca = new Vaca();
            vaca.setIdAnimal(animal.getId());
            vaca.setNumeroPartos(1);
            programa.servicio(ServicioVaca.class).guardar(vaca);
            Parto parto = new Parto();
            parto.setIdAnimal(animal.getId());
            parto.setNumero(1);
            parto.setFecha(new Date(System.currentTimeMillis() - 150L * 86_400_000L));
            parto.setAborto(false);
            parto.setGemelar(false);
            programa.servicio(ServicioParto.class).guardar(parto);
            Leche leche = new Leche();
            leche.setIdAnimal(animal.getId());
            leche.setFecha(PESA);
            leche.setKilos((Double) datos[2]);
            programa.servicio(ServicioLeche.class).guardar(leche);
            // Only AL-3 is dried off, the day before, after being weighed at PESA; it then counts
            // under the dry cows' 2 kg ration.
            if ((Boolean) datos[3]) {
                Secado secado = new Secado();
                secado.setIdAnimal(animal.getId());
                secado.setLactancia(1);
                secado.setFecha(new Date(System.currentTimeMillis() - 86_400_000L));
                programa.servicio(ServicioSecado.class).guardar(secado);
            }
        }
        // Each row holds animal group, group name, number offset, whether it is the rest group,
        // and kilos of hay a day.
        Object[][] grupos = {{"Vacas en producción", "Alta produccion", 1, false, 6.0},
                {"Vacas en producción", "Resto", 1, true, 3.0}, {"Vacas secas", "Secas", 1, true, 2.0}};
        for (Object[] datos : grupos) {
            // Reuses the strategy a screen test may already have created for this animal group,
            // and creates one otherwise.
            EstrategiaAlimentacion estrategia = programa.servicio(ServicioEstrategiaAlimentacion.class)
                    .obtenerPorGrupo((String) datos[0]);
            if (estrategia == null) {
                estrategia = new EstrategiaAlimentacion();
                estrategia.setIdFinca(EntradaDatos.FINCA);
                estrategia.setNombre((String) datos[0]);
                estrategia.setGrupoAnimal((String) datos[0]);
                estrategia.setFechaInicio(new Date(System.currentTimeMillis() - 30L * 86_400_000L));
                estrategia = programa.servicio(ServicioEstrategiaAlimentacion.class).guardar(estrategia);
            }
            // Drops the animal group, so from here on index 0 is the group name, 1 the offset, 2
            // the rest flag and 3 the ration.
            datos = java.util.Arrays.copyOfRange(datos, 1, datos.length);
            // after the groups the strategy screens may have stored (they take no cow of these)
            List<GrupoAlimentacion> previos = programa.servicio(ServicioGrupoAlimentacion.class)
                    .obtenerGruposEstrategia(estrategia.getId());
            GrupoAlimentacion grupo = new GrupoAlimentacion();
            grupo.setIdEstrategia(estrategia.getId());
            grupo.setNombre((String) datos[0]);
            // Numbers the group after any stored ones. Worked: after test 2 stored "Inicio
            // lactancia", Alta produccion gets 1 + 1 = 2, and then Resto gets 2 + 1 = 3.
            grupo.setNumero((previos == null ? 0 : previos.size()) + (Integer) datos[1]);
            grupo.setExcepcion(false);
            grupo.setResto((Boolean) datos[2]);
            grupo = programa.servicio(ServicioGrupoAlimentacion.class).guardar(grupo);
            // Only non-rest groups get a criterion; the rest group takes the cows that no other
            // group takes.
            if (!(Boolean) datos[2]) {
                CriterioAlimentacion criterio = new CriterioAlimentacion();
                criterio.setIdGrupoAlimentacion(grupo.getId());
                criterio.setTipo("Kilos de leche");
                criterio.setOperador(">=");
                criterio.setValor(20.0);
                programa.servicio(ServicioCriterioAlimentacion.class).guardar(criterio);
            }
            // A fixed ration of the hay, in the kilos given by the row.
            Alimentacion racion = new Alimentacion();
            racion.setIdGrupoAlimentacion(grupo.getId());
            racion.setIdAlimento(heno.getId());
            racion.setTipoRacion("Fijo");
            racion.setRacion((Double) datos[3]);
            programa.servicio(ServicioAlimentacion.class).guardar(racion);
        }
    }

    /** A ration as a number, whatever its format. */
    private static String numero(Object racion) {
        // Worked: "9,00" becomes "9.00" and then "9"; "9240.0" becomes "9240" because
        // toPlainString avoids the 9.24E+3 form. Null passes through as null.
        return racion == null ? null : new java.math.BigDecimal(String.valueOf(racion).replace(",", "."))
                .stripTrailingZeros().toPlainString();
    }

    /**
     * Names a new group in the strategy screen, gives it a criterion and a ration of the farm's hay, saves it and
     * returns the group stored in the animal group's strategy.
     */
    private static GrupoAlimentacion guardarGrupo(Stage ventana, String nombre, String campoCriterio, String criterio,
            String grupoAnimal) throws Exception {
        // The group combo must be editable, since the new group's name is typed into it.
        ComboBox<Seleccion> cmbGrupo = nodo(ventana, "cmbGrupo");
        assertTrue(enFx(cmbGrupo::isEditable), "the new group's name is typed in the group combo");
        // Setting the editor text and firing an ActionEvent on the combo runs the combo's action
        // with the typed name.
        enFx(() -> {
            cmbGrupo.getEditor().setText(nombre);
            cmbGrupo.fireEvent(new ActionEvent());
        });
        // The criterion field and the next field come from the caller, because each strategy
        // screen has its own criterion field.
        escribir(ventana, campoCriterio, criterio, "txtValorAlimento");
        elegir(ventana, "cmbAlimento", "Heno");
        // A check for null that lets one helper serve the screens that have no cmbCriterio.
        if (nodo(ventana, "cmbCriterio") != null) {
            // the lactating cows' ration is fixed or by milk yield
            elegir(ventana, "cmbCriterio", "Fijo");
        }
        // Every group gets 4 kg of hay, which is checked below once it has been read back.
        enFx(() -> ((TextField) nodo(ventana, "txtValorAlimento")).setText("4"));
        // Adding the ration and then accepting the strategy must each end with no message shown.
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnAgregar"))::fire));
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        // Looks up the strategy by animal group and the new group by name, and fails if it was not
        // stored.
        EstrategiaAlimentacion estrategia = programa.servicio(ServicioEstrategiaAlimentacion.class).obtenerPorGrupo(grupoAnimal);
        GrupoAlimentacion grupo = programa.servicio(ServicioGrupoAlimentacion.class)
                .obtenerGruposEstrategia(estrategia.getId()).stream().filter(g -> nombre.equals(g.getNombre()))
                .findFirst().orElseThrow();
        // Reads the group's first ration and expects it to be the hay at 4 kg.
        Alimentacion racion = programa.servicio(ServicioAlimentacion.class).obtenerAlimentacionGrupo(grupo.getId()).get(0);
        assertEquals(heno.getId(), racion.getIdAlimento());
        assertEquals(4.0, racion.getRacion());
        return grupo;
    }

    /** Types the text into the field and moves the focus on, as the user does. */
    static void escribir(Stage ventana, String campo, String texto, String siguiente) throws Exception {
        // The focus moves are done on the FX thread in one block, so nothing runs between them.
        TextField txt = nodo(ventana, campo);
        enFx(() -> {
            // The window is focused first so that the field's focus request takes effect.
            ventana.requestFocus();
            txt.requestFocus();
            txt.setText(texto);
            // Moving the focus to the next field makes this a whole typed entry, as the javadoc
            // above says.
            nodo(ventana, siguiente).requestFocus();
        });
    }

    /**
     * Selects the first item whose descripcion equals the text; orElseThrow fails the test when no
     * such item is listed.
     */
    static void elegir(Stage ventana, String combo, String texto) throws Exception {
        ComboBox<Seleccion> cmb = nodo(ventana, combo);
        enFx(() -> cmb.getSelectionModel().select(cmb.getItems().stream()
                .filter(s -> texto.equals(s.getDescripcion())).findFirst().orElseThrow()));
    }
}
