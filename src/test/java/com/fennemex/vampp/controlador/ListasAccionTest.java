/*
 * Builds one herd through the program's services in hato and checks the action list screens
 * against it. Each test opens a list, fires Mostrar, reads one field of the shown rows and asserts
 * which "LA-" animals are on it and which are not, then prints it. Every date in the herd is
 * counted in days from EntradaDatos.VALOR_FECHA by dias, so each list reads the herd relative to
 * the program's current day. imprimir fires a print button, exports each new report viewer to a
 * PDF in the per-test temp folder and reads the text back with the PDF library's extractor, so the
 * printout is checked as well as the table. The agenda test moves VALOR_FECHA and restores it in a
 * finally block, because every other test relies on it.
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
import com.fennemex.vampp.constantes.VacunacionDesparasitacionOtras;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioProgramaTratamiento;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.TableView;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Listas de acción: each list is read against the cows, heifers and calvings stored here (codes "LA-..."), so
 * some of them are on it and some are not, and the list is printed to a PDF that is read back.
 */
class ListasAccionTest {

    static {
        // the program's zone (JacksonModule writes dates in it)
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
    }

    /**
     * Started once in hato and shared by every test, like the herd it stores.
     */
    private static Programa programa;
    /** The bull of the services. */
    private static Animal toro;
    /**
     * Kept so a weight can be added to her after the later heifer is stored.
     */
    private static Animal novillaN2;

    /**
     * JUnit injects a new folder for each test, which is why imprimir is an instance method.
     */
    @TempDir
    Path carpeta;

    /**
     * The herd, read with the standard farm's settings:
     * LA-S1 due to calve in 50 days (dry 60 days before, seen 7 days ahead: to dry); LA-S2 due in 200 days;
     * LA-S3 due in 30 days but already dried this lactation;
     * LA-V1 calved 80 days ago, not served (ready for service); LA-V2 calved 20 days ago; LA-V3 calved 90 days
     * ago and served, confirmed pregnant; heifers LA-N1 of 18 months (ready, from 15) and LA-N2 of 10 months.
     */
    @BeforeAll
    static void hato() throws Exception {
        programa = Programa.iniciar();
        // The bull, born 2000 days ago, is stored first because every service below refers to him.
        toro = cria("LA-T1", "TORO", EntradaDatos.ANIMAL_TORO, -2000);
        // LA-S1 has 2 calvings, the last 230 days ago, and is due in 50 days; a drying 60 days
        // before that calving falls 10 days ago.
        vaca("LA-S1", "SECAR", 2, -230, 50);
        vaca("LA-S2", "LEJANA", 1, -100, 200);
        // LA-S3 gets a drying in lactation 1, two days ago.
        Animal secada = vaca("LA-S3", "YA SECA", 1, -250, 30);
        Secado secado = new Secado();
        secado.setIdAnimal(secada.getId());
        secado.setLactancia(1);
        secado.setFecha(dias(-2));
        programa.servicio(ServicioSecado.class).guardar(secado);

        // These cows have no due date: V1 calved 80 days ago, V2 20 days ago, and V3 90 days ago.
        vaca("LA-V1", "LISTA", 1, -80, null);
        vaca("LA-V2", "RECIEN", 1, -20, null);
        Animal prenada = vaca("LA-V3", "PREÑADA", 1, -90, null);
        // V3's service 30 days ago has result "+". Services of these one-calving cows are recorded
        // in lactation 2.
        servicio(prenada, 2, -30, "+");
        // Heifers with zero calvings: N1 born 548 days ago, N2 300 days ago.
        novilla("LA-N1", "GRANDE", -548);
        novillaN2 = novilla("LA-N2", "PEQUEÑA", -300);

        // Calves with no Vaca record: two females born 240 and 90 days ago, and a male born 250
        // days ago.
        cria("LA-D1", "TERNERA", EntradaDatos.ANIMAL_HEMBRA, -240);
        cria("LA-D2", "CHIQUITA", EntradaDatos.ANIMAL_HEMBRA, -90);
        cria("LA-D3", "TERNERO", EntradaDatos.ANIMAL_MACHO, -250);

        // P1 was served 45 days ago and P2 10 days ago, both without a result. P3 was served 80
        // days ago and has a "+" from an examination 40 days ago.
        servicio(vaca("LA-P1", "SERVIDA", 1, -150, null), 2, -45, null);
        servicio(vaca("LA-P2", "RECIEN SERVIDA", 1, -120, null), 2, -10, null);
        servicio(vaca("LA-P3", "POR CONFIRMAR", 1, -200, null), 2, -80, "+", -40);

        // Two milk weighing dates of the farm, 20 and 6 days ago.
        for (int dia : new int[] {-20, -6}) {
            FechaLeche pesa = new FechaLeche();
            pesa.setIdFinca(EntradaDatos.FINCA);
            pesa.setFecha(dias(dia));
            programa.servicio(ServicioFechaLeche.class).guardar(pesa);
        }
        Animal ordeno = lactante("LA-L1", "EN ORDEÑO", 0);
        // L1 drops from 25 kg to 19 kg between the two weighings. L2, the dry cow, has only the
        // earlier 8 kg.
        pesar(ordeno, -20, 25.0);
        pesar(ordeno, -6, 19.0);
        pesar(lactante("LA-L2", "SECA", 1), -20, 8.0);

        // N3 is born 180 days ago, and N2's weight of 250 kg is dated 30 days ago.
        novilla("LA-N3", "MEDIANA", -180);
        Pesos peso = new Pesos();
        peso.setIdAnimal(novillaN2.getId());
        peso.setFecha(dias(-30));
        peso.setKilos(250.0);
        programa.servicio(ServicioPesos.class).guardar(peso);

        // a vaccine for the females from 4 to 9 months of age
        Producto vacuna = new Producto();
        vacuna.setIdFinca(EntradaDatos.FINCA);
        vacuna.setNombre("LA-BRUCELA");
        vacuna.setVacuna(true);
        vacuna.setDesparasitante(false);
        vacuna.setMedicamento(false);
        vacuna.setSecado(false);
        vacuna = programa.servicio(ServicioProducto.class).guardar(vacuna);
        // The window runs from 120 to 270 days after birth and falls due 300 days after it.
        ProgramaTratamiento plan = new ProgramaTratamiento();
        plan.setIdFinca(EntradaDatos.FINCA);
        plan.setIdProducto(vacuna.getId());
        plan.setIdTratamientoTipo(VacunacionDesparasitacionOtras.VACUNACION.getId());
        plan.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
        plan.setAplicacionPeriodica(false);
        plan.setMedidaTiempo("D");
        plan.setEventoInicia("NACIM");
        plan.setLapsoInicia(120);
        plan.setEventoTermina("NACIM");
        plan.setLapsoTermina(270);
        plan.setEventoVence("NACIM");
        plan.setLapsoVence(300);
        programa.servicio(ServicioProgramaTratamiento.class).crearProgramaTratamiento(plan);
        // a second one from 150 to 200 days without a due event (Configuración stores a blank one as null)
        plan.setLapsoInicia(150);
        plan.setLapsoTermina(200);
        plan.setEventoVence(null);
        plan.setLapsoVence(null);
        programa.servicio(ServicioProgramaTratamiento.class).crearProgramaTratamiento(plan);
        // R1 was served 30 days ago without a result. C1 has a heat seen 15 days ago and no
        // service. C2 calved 28 days ago.
        servicio(vaca("LA-R1", "POR RETORNAR", 1, -120, null), 2, -30, null);
        celo(vaca("LA-C1", "EN CELO", 1, -100, null), 2, -15);
        vaca("LA-C2", "POR CICLAR", 1, -28, null);
        Animal repetidora = vaca("LA-X1", "REPETIDORA", 1, -200, null);
        // Four failed services, at 130, 100, 70 and 40 days ago: the loop adds 30 each time and
        // stops after -40.
        for (int dia = -130; dia <= -40; dia += 30) {
            servicio(repetidora, 2, dia, "-");
        }
    }

    @Test
    void vacasParaSecarListaLasProximasAlPartoYLaImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaHembrasSecar");
        // Mostrar is expected to show no message.
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        List<String> vacas = columna(ventana, "tablaHembrasSecar", "vaca");
        assertTrue(vacas.contains("LA-S1"), vacas.toString());
        // S2 is due in 200 days and S3 was already dried this lactation.
        assertTrue(!vacas.contains("LA-S2") && !vacas.contains("LA-S3"), vacas.toString());
        // The table ends with a totals row.
        assertEquals("Totales", vacas.get(vacas.size() - 1));

        // The printout carries the list title and the same cows.
        String pdf = imprimir(ventana, "btnImprimir").get(0);
        assertTrue(pdf.contains("HEMBRAS A SECAR") && pdf.contains("LA-S1") && !pdf.contains("LA-S2"), pdf);
    }

    @Test
    void listasParaServicioSeparaVacasYNovillasYLasImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaListasParaServicio");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        List<String> vacas = columna(ventana, "tablaVacasListasServicio", "vaca");
        assertTrue(vacas.contains("LA-V1"), vacas.toString());
        // Only V1 qualifies among the cows: V2 calved 20 days ago, V3 is pregnant, and N1 belongs
        // to the heifer table.
        assertTrue(!vacas.contains("LA-V2") && !vacas.contains("LA-V3") && !vacas.contains("LA-N1"), vacas.toString());
        List<String> novillas = columna(ventana, "tablaNovillasListasServicio", "novilla");
        // The heifer table holds N1 (548 days) but not N2 (300 days), and neither table holds the
        // other's animals.
        assertTrue(novillas.contains("LA-N1") && !novillas.contains("LA-N2") && !novillas.contains("LA-V1"),
                novillas.toString());

        List<String> pdfs = imprimir(ventana, "btnImprimir");
        // One report is printed per table, and each report holds only its own list.
        assertEquals(2, pdfs.size());
        assertTrue(pdfs.stream().anyMatch(p -> p.contains("LA-V1") && !p.contains("LA-N1")), pdfs.toString());
        assertTrue(pdfs.stream().anyMatch(p -> p.contains("LA-N1") && !p.contains("LA-V1")), pdfs.toString());
    }

    @Test
    void animalesParaDestetarSegunEdadYSexoYLosImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaAnimalesDestetar");
        // a maximum age below the weaning age (6 months) is refused and set back to 12
        assertEquals(List.of("La edad máxima debe ser mayor a la edad para el destete."),
                escribir(ventana, "txtEdadMaxima", "3", "rbAmbos"));
        // The refused value is replaced by 12 in the field.
        assertEquals("12", enFx(() -> ((TextField) nodo(ventana, "txtEdadMaxima")).getText()));

        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        List<String> hembras = columna(ventana, "tablaAnimalesDestetar", "animal");
        // By default only females are listed. D1 at 240 days is past the weaning age, D2 at 90
        // days is too young, and D3 is male.
        assertTrue(hembras.contains("LA-D1") && !hembras.contains("LA-D2") && !hembras.contains("LA-D3"), hembras.toString());
        // With both sexes chosen, D3 joins the list and his sex column reads "M".
        disparar(((RadioButton) nodo(ventana, "rbAmbos"))::fire);
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        List<String> ambos = columna(ventana, "tablaAnimalesDestetar", "animal");
        assertTrue(ambos.contains("LA-D1") && ambos.contains("LA-D3") && !ambos.contains("LA-D2"), ambos.toString());
        // The sex is read from the row in which D3 appears in the animal column.
        assertEquals("M", columna(ventana, "tablaAnimalesDestetar", "sexo").get(ambos.indexOf("LA-D3")));

        String pdf = imprimir(ventana, "btnImprimir").get(0);
        assertTrue(pdf.contains("ANIMALES PARA DESTETAR") && pdf.contains("LA-D1") && pdf.contains("LA-D3")
                && !pdf.contains("LA-D2"), pdf);
    }

    @Test
    void diagnosticoDePrenezPorTipoDeDiagnosticoYLoImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaAnimalesDiagnosticoPrenez");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        // The first diagnosis lists P1, served 45 days ago. P2 (10 days) is too recent, and P3 and
        // V3 already have a "+" result.
        List<String> primer = columna(ventana, "tablaDiagnosticoPrenez", "vaca");
        assertTrue(primer.contains("LA-P1") && !primer.contains("LA-P2") && !primer.contains("LA-P3")
                && !primer.contains("LA-V3"), primer.toString());

        ComboBox<Seleccion> tipo = nodo(ventana, "cmbGrupo");
        // The combo's second group lists the cows awaiting confirmation: P3 with her earlier
        // positive, and not P1.
        enFx(() -> tipo.getSelectionModel().select(1));
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        List<String> confirmacion = columna(ventana, "tablaDiagnosticoPrenez", "vaca");
        assertTrue(confirmacion.contains("LA-P3") && !confirmacion.contains("LA-P1"), confirmacion.toString());

        String pdf = imprimir(ventana, "btnImprimir").get(0);
        assertTrue(pdf.contains("LA-P3") && !pdf.contains("LA-P1"), pdf);
    }

    @Test
    void retornoACeloListaLasServidasDe2a7SemanasYLoImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaRetornoCelo3y6Semanas");
        // R1 (served 30 days ago) and X1 (last served 40 days ago) fall within 2 to 7 weeks, that
        // is 14 to 49 days. P2 at 10 days does not, V3 is pregnant, and V1 was never served.
        List<String> vacas = mostrar(ventana, "tablaRetornoCelo", "vaca");
        assertTrue(vacas.containsAll(List.of("LA-R1", "LA-X1")) && !vacas.contains("LA-P2") && !vacas.contains("LA-V3")
                && !vacas.contains("LA-V1"), vacas.toString());
        String pdf = imprimir(ventana, "btnImprimir").get(0);
        assertTrue(pdf.contains("LA-R1") && !pdf.contains("LA-P2"), pdf);
    }

    @Test
    void celosEsperadosListaLasQueCiclanYLoImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaCelosEsperados");
        // C1's heat 15 days ago and C2's calving 28 days ago put them on the list; V1 and R1 are
        // left off.
        List<String> vacas = mostrar(ventana, "tablaCelosEsperados", "vaca");
        assertTrue(vacas.containsAll(List.of("LA-C1", "LA-C2")) && !vacas.contains("LA-V1") && !vacas.contains("LA-R1"),
                vacas.toString());
        String pdf = imprimir(ventana, "btnImprimir").get(0);
        assertTrue(pdf.contains("LA-C1") && pdf.contains("LA-C2") && !pdf.contains("LA-V1"), pdf);
    }

    @Test
    void prontasAParirListaLasQueParenEnLaProyeccionYLoImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaProntasParir");
        // S3, due in 30 days, is within the projection; S1 in 50 days and S2 in 200 days are not.
        List<String> vacas = mostrar(ventana, "tablaProntasParir", "vaca");
        assertTrue(vacas.contains("LA-S3") && !vacas.contains("LA-S1") && !vacas.contains("LA-S2"), vacas.toString());
        String pdf = imprimir(ventana, "btnImprimir").get(0);
        assertTrue(pdf.contains("LA-S3") && !pdf.contains("LA-S1"), pdf);
    }

    @Test
    void noObservadasEnCeloListaLasParidasSinCeloYLoImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaNoObservadasCelo");
        // V1 calved 80 days ago with no heat seen. V2 calved only 20 days ago, C1 has a heat, and
        // V3 is pregnant.
        List<String> vacas = mostrar(ventana, "tablaNoObservadas", "vaca");
        assertTrue(vacas.contains("LA-V1") && !vacas.contains("LA-V2") && !vacas.contains("LA-C1") && !vacas.contains("LA-V3"),
                vacas.toString());
        String pdf = imprimir(ventana, "btnImprimir").get(0);
        assertTrue(pdf.contains("LA-V1") && !pdf.contains("LA-C1"), pdf);
    }

    @Test
    void recienParidasListaLasParidasEnElRangoYLoImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaRecienParidas");
        // V2 (20 days) and C2 (28 days) are in the range; V1 (80 days) is not.
        List<String> vacas = mostrar(ventana, "tablaRecienParidas", "vaca");
        assertTrue(vacas.containsAll(List.of("LA-V2", "LA-C2")) && !vacas.contains("LA-V1"), vacas.toString());
        String pdf = imprimir(ventana, "btnImprimir").get(0);
        assertTrue(pdf.contains("LA-V2") && !pdf.contains("LA-V1"), pdf);
    }

    @Test
    void repetidorasListaLasDeMasDeTresServiciosYLoImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaRepetidoras");
        // X1's four failed services make her a repeat breeder, while P1 and R1 have one service
        // each.
        List<String> vacas = mostrar(ventana, "tablaRepetidoras", "animal");
        assertTrue(vacas.contains("LA-X1") && !vacas.contains("LA-P1") && !vacas.contains("LA-R1"), vacas.toString());
        // The service count is read from the row where X1 sits in the animal column.
        assertEquals(4, columnaObjetos(ventana, "tablaRepetidoras", "serv").get(vacas.indexOf("LA-X1")));
        String pdf = imprimir(ventana, "btnImprimir").get(0);
        assertTrue(pdf.contains("LA-X1") && !pdf.contains("LA-P1"), pdf);
    }

    @Test
    void agendaDeEventosPoneCadaEventoEnSuSemanaYLaImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaListaAgendaDeEventos");
        String agenda = agenda(ventana);
        // the 6 weeks' return of the cows served 40 and 30 days ago, the heat expected of the one seen 15 days ago
        assertTrue(agenda.contains("LA-X1") && agenda.contains("LA-R1") && agenda.contains("LA-C1"), agenda);
        // The pregnant V3 and the calf D1 get no event.
        assertTrue(!agenda.contains("LA-V3") && !agenda.contains("LA-D1"), agenda);

        String pdf = imprimir(ventana, "btnImprimir").get(0);
        assertTrue(pdf.contains("AGENDA DE EVENTOS") && pdf.contains("LA-X1") && pdf.contains("LA-C1"), pdf);

        // on 10/12/2026 the first week's Monday is in November: its days are counted by November's 30
        Date hoy = EntradaDatos.VALOR_FECHA;
        EntradaDatos.VALOR_FECHA = new SimpleDateFormat("dd/MM/yyyy").parse("10/12/2026");
        try {
            // A new window is opened after the change, so it reads the moved date. Its first row
            // runs from Monday 30 to Sunday 6: after 30 the day numbers restart at 1, because
            // November has 30 days.
            assertEquals("30/11 al 6/12 30 1 2 3 4 5 6 ", agenda(programa.abrir("mostrarPantallaListaAgendaDeEventos")).split("\n")[0]);
        } finally {
            // Restored whatever happens, since the herd's dates and the other tests count from the
            // original value.
            EntradaDatos.VALOR_FECHA = hoy;
        }
    }

    /** Shows the agenda and reads its rows: the week or the event, then Monday to Sunday. */
    private static String agenda(Stage ventana) throws Exception {
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        TableView<InfoColumnaTipos> tabla = nodo(ventana, "tablaAgendaEventos");
        return enFx(() -> {
            StringBuilder texto = new StringBuilder();
            for (InfoColumnaTipos fila : tabla.getItems()) {
                // Eight fields per row, each followed by a space, and a null field is written as
                // "null". Every row therefore ends in a space before its line break.
                for (String dia : List.of("semanaDel", "lunes", "martes", "miercoles", "jueves", "viernes", "sabado", "domingo")) {
                    texto.append(fila.obtenerCampo(dia)).append(' ');
                }
                texto.append('\n');
            }
            return texto.toString();
        });
    }

    @Test
    void listaDelVeterinarioAgrupadaJuntaLasRazonesYLaImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaListaVeterinarioAgrupada");
        List<String> vacas = mostrar(ventana, "tablaListaAgrupada", "vaca");
        // recién parida, servida para diagnóstico, repetidora, no observada en celo; not the pregnant one nor a calf
        assertTrue(vacas.containsAll(List.of("LA-V2", "LA-P1", "LA-X1", "LA-V1")), vacas.toString());
        assertTrue(!vacas.contains("LA-V3") && !vacas.contains("LA-D1"), vacas.toString());
        assertEquals("Totales", vacas.get(vacas.size() - 1));
        String pdf = imprimir(ventana, "btnImprimir").get(0);
        assertTrue(pdf.contains("LA-V2") && pdf.contains("LA-X1") && !pdf.contains("LA-V3"), pdf);
    }

    @Test
    void listaCombinadaImprimeLasListasMarcadasEnUnReporte() throws Exception {
        // Ticking these three selects ready for service, return to heat and cows to dry, and a
        // single combined report is produced.
        Stage ventana = programa.abrir("mostrarListaCombinadas");
        for (String lista : List.of("chkAnimalesServicio", "chkRetornoCelo", "chkVacasSecar")) {
            enFx(() -> ((CheckBox) nodo(ventana, lista)).setSelected(true));
        }
        List<String> pdfs = imprimir(ventana, "btnObtener");
        assertEquals(1, pdfs.size());
        String pdf = pdfs.get(0);
        assertTrue(pdf.contains("LISTA COMBINADA PARA EL FINQUERO"), pdf);
        // ready for service (a cow and a heifer), possible return to heat, to dry; not the pregnant cow nor the one
        // calved 20 days ago
        assertTrue(pdf.contains("LA-V1") && pdf.contains("LA-N1") && pdf.contains("LA-R1") && pdf.contains("LA-S1"), pdf);
        assertTrue(!pdf.contains("LA-V3") && !pdf.contains("LA-V2"), pdf);
    }

    @Test
    void formularioDeRegistroDeLecheListaLasVacasEnOrdenoYLoImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaFormularioRegistroLeche");
        List<String> vacas = mostrar(ventana, "tablaFormulario", "vaca");
        // L1 is being milked; L2 is dry and left off.
        assertTrue(vacas.contains("LA-L1") && !vacas.contains("LA-L2"), vacas.toString());
        // 25 kg at the weighing before, 19 at the last: a drop of 6 kg (24 %, above the deviation of 20 %)
        int fila = vacas.indexOf("LA-L1");
        // The label "anterior" holds 19.0, the latest weighing, and "baja" holds the 6.0 kg
        // difference from 25.
        assertEquals("19.0 / 6.0", columnaObjetos(ventana, "tablaFormulario", "anterior").get(fila) + " / "
                + columnaObjetos(ventana, "tablaFormulario", "baja").get(fila), vacas.toString());
        String pdf = imprimir(ventana, "btnImprimir").get(0);
        assertTrue(pdf.contains("LA-L1") && !pdf.contains("LA-L2"), pdf);
    }

    @Test
    void formularioDePesoDeReemplazosListaLasHembrasHastaLaEdadMaximaYLoImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaFormularioRegistroPeso");
        // The age is typed, then focus passes from the field to Mostrar, so the field's focus-lost
        // check runs before the list is shown.
        enFx(() -> ((TextField) nodo(ventana, "txtEdadMaxima")).setText("12"));
        enFx(() -> ((TextField) nodo(ventana, "txtEdadMaxima")).requestFocus());
        enFx(() -> ((Button) nodo(ventana, "btnMostrar")).requestFocus());
        List<String> hembras = mostrar(ventana, "tablaFormulario", "animal");
        // the heifers up to 12 months; not the older one, nor a calf without a heifer's record
        assertTrue(hembras.containsAll(List.of("LA-N2", "LA-N3")) && !hembras.contains("LA-N1") && !hembras.contains("LA-D1"),
                hembras.toString());
        // the last weight, of 30 days ago
        assertEquals("250.0", Objects.toString(columnaObjetos(ventana, "tablaFormulario", "kilos").get(hembras.indexOf("LA-N2"))));
        String pdf = imprimir(ventana, "btnImprimir").get(0);
        assertTrue(pdf.contains("LA-N2") && !pdf.contains("LA-N1"), pdf);
    }

    @Test
    void animalesParaVacunarSegunElProgramaDelProductoYLosImprime() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaListaAnimalesVacunar");
        // the schedule not chosen yet
        assertEquals(List.of("No se ha seleccionado la programación del producto."),
                disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        // The product is picked by its name, then the programme that starts 120 days after birth.
        ComboBox<Seleccion> producto = nodo(ventana, "comboProducto");
        enFx(() -> producto.getSelectionModel().select(producto.getItems().stream()
                .filter(p -> "LA-BRUCELA".equals(p.getDescripcion())).findFirst().orElseThrow()));
        ComboBox<Seleccion> programacion = nodo(ventana, "comboProgramacion");
        enFx(() -> programacion.getSelectionModel().select(programacion.getItems().stream()
                .filter(p -> p.getDescripcion().startsWith("Inicia: NACIM +120")).findFirst().orElseThrow()));
        // The programme runs from 120 to 270 days: D1 (240) and N3 (180) fit, D2 (90) is too
        // young, N2 (300) is past the end, and D3 is male.
        List<String> hembras = mostrar(ventana, "tablaVacunacion", "animal");
        // born 240 and 180 days ago; not 90 nor 300 days ago, nor the male
        assertTrue(hembras.containsAll(List.of("LA-D1", "LA-N3")) && !hembras.contains("LA-D2") && !hembras.contains("LA-N2")
                && !hembras.contains("LA-D3"), hembras.toString());
        String pdf = imprimir(ventana, "btnImprimir").get(0);
        assertTrue(pdf.contains("LA-D1") && pdf.contains("LA-N3") && !pdf.contains("LA-N2"), pdf);

        // late animals ticked for that programme, then the one without a due event picked: a normal search of its
        // window, the heifer of 180 days and not the calf of 240 (of the first one's), with no error
        CheckBox tardios = nodo(ventana, "chkIncluirAnimalesTardios");
        // The late-animals box is ticked before the programme changes, and the check below expects
        // the change to leave it ticked.
        disparar(tardios::fire);
        disparar(() -> programacion.getSelectionModel().select(programacion.getItems().stream()
                .filter(p -> p.getDescripcion().startsWith("Inicia: NACIM +150")).findFirst().orElseThrow()));
        assertTrue(enFx(tardios::isSelected));
        // The windows are listed before Mostrar, because no new window, message or error dialog
        // may open.
        List<Window> antes = Programa.ventanas();
        List<String> sinVence = mostrar(ventana, "tablaVacunacion", "animal");
        // The second programme runs from 150 to 200 days: N3 (180) fits, while D1 (240) and D2
        // (90) fall outside.
        assertTrue(sinVence.contains("LA-N3") && !sinVence.contains("LA-D1") && !sinVence.contains("LA-D2"), sinVence.toString());
        assertEquals(antes, Programa.ventanas());
    }

    @Test
    void animalesParaElExamenVeterinarioSeAbrenDesdeElMenuYSeImprimen() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaAnimalesExamenVeterinario");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        TableView<InfoColumnaTipos> tabla = nodo(ventana, "tablaAnimalesExamen");
        // Each row is joined as its exam type, a colon, and its six animal columns; empty cells
        // show as "null".
        String filas = enFx(() -> tabla.getItems().stream().map(f -> f.obtenerCampo("tipoDeExamen") + ": " + f.obtenerCampo("vaca")
                + " " + f.obtenerCampo("vaca1") + " " + f.obtenerCampo("vaca2") + " " + f.obtenerCampo("vaca3") + " " + f.obtenerCampo("vaca4") + " " + f.obtenerCampo("vaca5")).toList().toString());
        // each list under its name, six animals to a row: recent calvings, first pregnancy diagnosis, repeat breeder
        assertTrue(filas.contains("Vacas recién paridas: LA-C2 LA-V2 null") && filas.contains("preñez: LA-P1 null")
                && filas.contains("repetidoras: LA-X1 null") && filas.contains("Vacas no observadas en celo: LA-S3 LA-S1 LA-S2 LA-V1"), filas);
        // the eight cows ready for service run on to a second row, which does not repeat the name
        assertTrue(filas.endsWith("Vacas listas para el servicio: LA-S3 LA-S1 LA-X1 LA-C1 LA-S2 LA-V1, : LA-L1 LA-L2 null null null null]"), filas);
        String pdf = imprimir(ventana, "btnImprimir").get(0);
        // The printout carries the title and the list names with their cows.
        assertTrue(pdf.contains("ANIMALES PARA EL EXAMEN VETERINARIO") && pdf.contains("Vacas recién paridas") && pdf.contains("LA-V2"), pdf);
    }

    // --- data through the program's services

    private static Animal cria(String codigo, String nombre, int tipo, int nacimiento) {
        // Stored first as a female by animal, then given the requested type and updated.
        Animal animal = animal(codigo, nombre, nacimiento);
        animal.setIdTipoAnimal(tipo);
        return programa.servicio(ServicioAnimal.class).actualizar(animal);
    }

    private static Animal animal(String codigo, String nombre, int nacimiento) {
        Animal animal = new Animal();
        animal.setCodigo(codigo);
        animal.setNombre(nombre);
        animal.setIdFinca(EntradaDatos.FINCA);
        animal.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
        animal.setNacimiento(dias(nacimiento));
        // Every animal gets breed HO and razaGrande 1, and is stored with the female type unless
        // cria changes it afterwards.
        animal.setRaza("HO");
        animal.setRazaGrande(1);
        return programa.servicio(ServicioAnimal.class).guardar(animal);
    }

    /** A cow whose last calving (number partos) was the given days ago, due to calve in partoEsperado days. */
    private static Animal vaca(String codigo, String nombre, int partos, int parto, Integer partoEsperado) {
        // Every cow is born 1500 days ago. Her Vaca record holds the calving count and the due
        // date, which stays null when partoEsperado is null.
        Animal animal = animal(codigo, nombre, -1500);
        Vaca vaca = new Vaca();
        vaca.setIdAnimal(animal.getId());
        vaca.setNumeroPartos(partos);
        vaca.setPartoEsperado(partoEsperado == null ? null : dias(partoEsperado));
        programa.servicio(ServicioVaca.class).guardar(vaca);
        // The Parto record is numbered with the calving count and dated parto days from the
        // current day, for example -80 for V1.
        Parto registro = new Parto();
        registro.setIdAnimal(animal.getId());
        registro.setNumero(partos);
        registro.setFecha(dias(parto));
        registro.setAborto(false);
        registro.setGemelar(false);
        programa.servicio(ServicioParto.class).guardar(registro);
        return animal;
    }

    /** A cow in her first lactation, calved 60 days ago, milked (seca 0) or dry (seca 1). */
    private static Animal lactante(String codigo, String nombre, int seca) {
        // One calving 60 days ago and due in 220 days. The Vaca record is read back and updated,
        // because vaca already stored it.
        Animal animal = vaca(codigo, nombre, 1, -60, 220);
        Vaca vaca = programa.servicio(ServicioVaca.class).obtenerPorIdAnimal(animal.getId());
        vaca.setSeca(seca);
        programa.servicio(ServicioVaca.class).actualizar(vaca);
        return animal;
    }

    private static void pesar(Animal animal, int dia, double kilos) {
        // One milk weighing of the cow, on the day given, counted from the current day.
        Leche pesa = new Leche();
        pesa.setIdAnimal(animal.getId());
        pesa.setFecha(dias(dia));
        pesa.setKilos(kilos);
        programa.servicio(ServicioLeche.class).guardar(pesa);
    }

    private static Animal novilla(String codigo, String nombre, int nacimiento) {
        // A heifer is a female with a Vaca record of zero calvings and no Parto; calves made by
        // cria lack this record.
        Animal animal = animal(codigo, nombre, nacimiento);
        Vaca vaca = new Vaca();
        vaca.setIdAnimal(animal.getId());
        vaca.setNumeroPartos(0);
        programa.servicio(ServicioVaca.class).guardar(vaca);
        return animal;
    }

    private static Servicio servicio(Animal animal, int lactancia, int fecha, String resultado) {
        // The result is given, but no examination date.
        return servicio(animal, lactancia, fecha, resultado, null);
    }

    /** A service in the lactation given, with its result and the day of the examination that gave it. */
    private static Servicio servicio(Animal animal, int lactancia, int fecha, String resultado, Integer examen) {
        // Every service uses the bull stored first in hato, so toro must be set before any call.
        Servicio servicio = new Servicio();
        servicio.setIdAnimal(animal.getId());
        servicio.setLactancia(lactancia);
        servicio.setFecha(dias(fecha));
        servicio.setIdToro(toro.getId());
        servicio.setFechaEstimada(false);
        servicio.setResultado(resultado);
        servicio.setFechaExamen(examen == null ? null : dias(examen));
        return programa.servicio(ServicioServicio.class).guardar(servicio);
    }

    /** A heat seen (a service record that is not a service). */
    private static void celo(Animal animal, int lactancia, int fecha) {
        // Unlike a service, it has no bull and no result.
        Servicio celo = new Servicio();
        celo.setIdAnimal(animal.getId());
        celo.setLactancia(lactancia);
        celo.setFecha(dias(fecha));
        celo.setFechaEstimada(false);
        programa.servicio(ServicioServicio.class).guardar(celo);
    }

    // --- what the screen shows and prints

    /** Fires the screen's Mostrar (no message expected) and returns one field of the rows it shows. */
    private static List<String> mostrar(Stage ventana, String tabla, String campo) throws Exception {
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        return columna(ventana, tabla, campo);
    }

    private static List<Object> columnaObjetos(Stage ventana, String tabla, String campo) throws Exception {
        // Read at once, without waiting for rows.
        TableView<InfoColumnaTipos> vista = nodo(ventana, tabla);
        return enFx(() -> vista.getItems().stream().map(f -> f.obtenerCampo(campo)).toList());
    }

    /** The values of one field in the rows of a table, once the table has rows. */
    private static List<String> columna(Stage ventana, String tabla, String campo) throws Exception {
        TableView<InfoColumnaTipos> vista = nodo(ventana, tabla);
        // Polls every 100 ms for up to 10 s until the table has rows, since the rows may appear
        // after Mostrar returns. If none appear by then, the empty list is returned and the
        // caller's checks fail.
        List<String> valores = new ArrayList<>();
        for (long fin = System.currentTimeMillis() + 10_000; valores.isEmpty() && System.currentTimeMillis() < fin; ) {
            valores = enFx(() -> vista.getItems().stream().map(f -> Objects.toString(f.obtenerCampo(campo))).toList());
            Thread.sleep(100);
        }
        return valores;
    }

    /**
     * Fires the print button, then saves each report viewer it opens to a PDF in the temp folder (as the viewer's
     * save button does), reads each file back and returns its text.
     */
    private List<String> imprimir(Stage ventana, String boton) throws Exception {
        // The AWT windows already open are noted first, so viewers left from earlier prints are
        // not read again.
        List<java.awt.Window> antes = Arrays.asList(java.awt.Window.getWindows());
        Button imprimir = nodo(ventana, boton);
        // Fired through runLater without waiting, so the test thread keeps running while the print
        // action opens its viewer.
        javafx.application.Platform.runLater(imprimir::fire);
        // Allows three seconds for the viewer or a message dialog to show.
        Thread.sleep(3_000);
        List<String> textos = new ArrayList<>();
        for (java.awt.Window visor : java.awt.Window.getWindows()) {
            // Any showing Swing dialog is taken as a message from the viewer. It is closed on the
            // Swing thread and the test fails with its components.
            if (visor instanceof javax.swing.JDialog && visor.isShowing()) {
                // the viewer's message (e.g. a list without pages) waits for an answer
                SwingUtilities.invokeAndWait(visor::dispose);
                throw new AssertionError("el visor del reporte avisó: " + Arrays.toString(
                        ((javax.swing.JDialog) visor).getContentPane().getComponents()));
            }
        }
        // An empty FX call waits until the print action queued before it has run.
        enFx(() -> { });
        for (java.awt.Window visor : java.awt.Window.getWindows()) {
            // Only report viewers that are new and still showing are read.
            if (!(visor instanceof JasperViewer) || antes.contains(visor) || !visor.isShowing()) {
                continue;
            }
            JasperPrint impresion = Programa.impresion(visor);
            // Files are named by position, lista0.pdf, lista1.pdf and so on, so each viewer gets
            // its own file.
            File pdf = carpeta.resolve("lista" + textos.size() + ".pdf").toFile();
            JasperExportManager.exportReportToPdfFile(impresion, pdf.getPath());
            // The first five bytes must begin with the PDF header.
            assertTrue(new String(Files.readAllBytes(pdf.toPath()), 0, 5).startsWith("%PDF"));
            PdfReader lector = new PdfReader(pdf.getPath());
            StringBuilder texto = new StringBuilder();
            // The reader numbers pages from 1, and each page's text is followed by a line break.
            for (int pagina = 1; pagina <= lector.getNumberOfPages(); pagina++) {
                texto.append(new PdfTextExtractor(lector).getTextFromPage(pagina)).append('\n');
            }
            lector.close();
            textos.add(texto.toString());
            // Each viewer is closed on the Swing thread once it has been read.
            SwingUtilities.invokeAndWait(visor::dispose);
        }
        return textos;
    }

    /** Types into a field and moves the focus on, as a user leaving the field. */
    private static List<String> escribir(Stage ventana, String campo, String texto, String siguiente) throws Exception {
        // Waits up to 5 s, asking every 100 ms, until the window itself has focus. A node in an
        // unfocused window never reports focus, so the field's focus listeners would not run.
        for (long fin = System.currentTimeMillis() + 5_000; !enFx(ventana::isFocused) && System.currentTimeMillis() < fin; ) {
            enFx(ventana::requestFocus);
            Thread.sleep(100);
        }
        enFx(() -> {
            TextField origen = nodo(ventana, campo);
            origen.requestFocus();
            origen.setText(texto);
        });
        // The move away from the field runs inside disparar, which returns any message it shows.
        return disparar(() -> nodo(ventana, siguiente).requestFocus());
    }

    private static Date dias(int n) {
        // The long literal makes the product long; dias(-2000) needs -172 800 000 000 ms, more
        // than an int holds. For example, dias(-30) is 30 days before VALOR_FECHA.
        return new Date(EntradaDatos.VALOR_FECHA.getTime() + n * 86_400_000L);
    }
}
