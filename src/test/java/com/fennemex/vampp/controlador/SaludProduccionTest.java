/*
 * GUI tests that drive the health and production data-entry screens end to end. Each test starts
 * the program with Programa.iniciar, stores its fixtures through the program's services, and opens
 * a screen by name. It then types, picks and clicks through the helpers at the bottom, which run
 * each step on the JavaFX thread. Each test asserts two things: the messages the screen raises, as
 * the list that disparar returns, and the records read back through the same services. Because the
 * screens react on focus loss and some actions open further windows, the helpers move focus, take
 * a window snapshot before the triggering action and poll with short timeouts.
 */
package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.VacunacionDesparasitacionOtras;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.LecheAcumulada;
import com.fennemex.vampp.entidad.LecheVenta;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.PlantaLeche;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.PesaMaquinaOrdenoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TratamientosLactanteModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLecheAcumulada;
import com.fennemex.vampp.servicio.ServicioLecheVenta;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPlantaLeche;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioProgramaTratamiento;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.servicio.ServicioVaca;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Digitación > Salud, Producción. */
class SaludProduccionTest {

    static {
        // the program's zone (JacksonModule writes dates in it): a day typed on a screen is that day in Costa Rica
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
    }

    /**
     * JUnit gives each test a new temporary directory here, and the import tests write their input
     * files into it before the screen reads them.
     */
    @TempDir
    Path carpeta;

    @Test
    void enfermedadIndividualGuardaElDiagnostico() throws Exception {
        // Each test starts its own program instance and gets the screens and services it uses from
        // that instance.
        Programa programa = Programa.iniciar();
        Animal vaca = vaca(programa, "SP-12", "AURORA", fecha(2024, 2, 1));
        Animal otra = vaca(programa, "SP-15", "DALIA", fecha(2024, 3, 1));
        Stage ventana = programa.abrir("mostrarPantallaEnfermedadesIndividuales");

        // Typing the date and moving focus to cboNumero lets the screen act on the date when the
        // field loses focus, before the animal is chosen.
        escribir(ventana, "txtFecha", "10/03/2025", "cboNumero");
        elegir(ventana, "cboNumero", "SP-12");
        elegir(ventana, "cboEnfermedad", "NEUMONIA");
        elegir(ventana, "cboDiagnostico", "LEVE");
        // The button is found by its visible text rather than by an id, and the list that disparar
        // returns must hold exactly the one confirmation message.
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(boton(ventana, "Aceptar")::fire));

        List<Enfermedad> enfermedades = programa.servicio(ServicioEnfermedad.class).obtenerPorIdAnimal(vaca.getId());
        assertEquals(1, enfermedades.size());
        assertEquals(fecha(2025, 3, 10), enfermedades.get(0).getFecha());
        // After a save the screen shows the code of the last animal registered, so this field
        // reads SP-12 here.
        assertEquals("SP-12", enFx(() -> ((TextField) nodo(ventana, "txtUltimoAnimal")).getText()));

        // a cow chosen by name (cboNombres), not by number: Aceptar saves her disease too
        escribir(ventana, "txtFecha", "12/03/2025", "cboNombres");
        // This repeats the flow with the cow picked from the names combo. The date is typed again
        // first, with focus moved to cboNombres this time.
        elegir(ventana, "cboNombres", "DALIA");
        elegir(ventana, "cboEnfermedad", "NEUMONIA");
        elegir(ventana, "cboDiagnostico", "LEVE");
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(boton(ventana, "Aceptar")::fire));
        // Only SP-15's own record is counted here, so the earlier SP-12 record does not affect
        // this count.
        assertEquals(1, programa.servicio(ServicioEnfermedad.class).obtenerPorIdAnimal(otra.getId()).size());
    }

    @Test
    void enfermedadGrupalGuardaElDiagnosticoDeLosIncluidos() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = vaca(programa, "SP-14", "CELESTE", fecha(2024, 5, 1));
        Stage ventana = programa.abrir("mostrarPantallaEnfermedadesGrupales");

        // Selecting rbCodigo makes the candidate list show animal codes, which is why the filter
        // below matches descriptions against "SP-14".
        enFx(() -> ((RadioButton) nodo(ventana, "rbCodigo")).setSelected(true));
        elegir(ventana, "cboEnfermedad", "NEUMONIA");
        elegir(ventana, "cboDiagnostico", "LEVE");
        // The date is typed after the combos, and focus then moves to rbCodigo so that the field's
        // focus-lost handling runs.
        escribir(ventana, "txtFecha", "11/03/2025", "rbCodigo");
        ListView<Seleccion> paraRegistro = nodo(ventana, "lvAnimalesParaRegistro");
        // orElseThrow fails the test with NoSuchElementException if SP-14 is not among the
        // candidates.
        enFx(() -> paraRegistro.getSelectionModel().select(paraRegistro.getItems().stream()
                .filter(s -> "SP-14".equals(s.getDescripcion())).findFirst().orElseThrow()));
        // btnPasar moves the selected candidate to the included list, and Aceptar registers only
        // the animals in that list.
        enFx(() -> ((Button) nodo(ventana, "btnPasar")).fire());
        assertEquals(List.of("Se guardó el registro para los animales seleccionados."), disparar(boton(ventana, "Aceptar")::fire));

        List<Enfermedad> enfermedades = programa.servicio(ServicioEnfermedad.class).obtenerPorIdAnimal(vaca.getId());
        assertEquals(1, enfermedades.size());
        // The stored date equals the one typed, 11/03/2025 as midnight in the default zone.
        assertEquals(fecha(2025, 3, 11), enfermedades.get(0).getFecha());
    }

    @Test
    void mastitisSubclinicaGuardaElCmtDeLaVacaIncluida() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = vaca(programa, "SP-13", "MORENA", fecha(2025, 1, 10));
        Stage ventana = programa.abrir("mostrarPantallaMastitisSubclinica");

        // The registration date must be set before any cow is included, because the entry window
        // opened by incluirYAceptar registers under it.
        escribir(ventana, "txtFechaRegistro", "15/04/2025", "rbNumero");
        // The returned Stage is the per-cow entry window that opens after Aceptar, not the
        // selection screen.
        Stage registro = incluirYAceptar(ventana, "SP-13");

        for (String cuarto : List.of("cboPosteriorDerecho", "cboAnteriorDerecho", "cboPosteriorIzquierdo", "cboAnteriorIzquierdo")) {
            // Each udder quarter gets a value, with only the front left one positive, so the
            // stored record can be checked quarter by quarter.
            elegir(registro, cuarto, cuarto.equals("cboAnteriorIzquierdo") ? "(1) Positivo" : "(0) Negativo");
        }
        // btnSiguiente records the current cow, and btnTerminar then closes the entry. Both run
        // through disparar so that their effects finish before the read below.
        disparar(((Button) nodo(registro, "btnSiguiente"))::fire);
        disparar(((Button) nodo(registro, "btnTerminar"))::fire);

        Cmt cmt = programa.servicio(ServicioCMT.class).obtenerPorIdAnimal(vaca.getId()).get(0);
        assertEquals(fecha(2025, 4, 15), cmt.getFecha());
        // The quarter results are stored as the digits in the combo text: "(0) Negativo" becomes
        // "0" and "(1) Positivo" becomes "1".
        assertEquals("0", cmt.getPd());
        assertEquals("1", cmt.getAi());
    }

    @Test
    void vacunacionTrasUnGrupoDeProductosListaLosAnimalesDelPrograma() throws Exception {
        Programa programa = Programa.iniciar();
        // a vaccine for the females from 100 to 200 days of age; a calf of 150 days is due, a cow merely present
        Producto vacuna = new Producto();
        vacuna.setIdFinca(EntradaDatos.FINCA);
        vacuna.setNombre("SP-CLOSTRIDIAL");
        vacuna.setVacuna(true);
        vacuna.setDesparasitante(false);
        vacuna.setMedicamento(false);
        vacuna.setSecado(false);
        ProgramaTratamiento plan = new ProgramaTratamiento();
        plan.setIdFinca(EntradaDatos.FINCA);
        // The product must be saved first, because the plan stores only the id it gets back from
        // guardar.
        plan.setIdProducto(programa.servicio(ServicioProducto.class).guardar(vacuna).getId());
        plan.setIdTratamientoTipo(VacunacionDesparasitacionOtras.VACUNACION.getId());
        plan.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
        plan.setAplicacionPeriodica(false);
        // With unit "D" and the birth event at both ends, the plan covers days 100 to 200 after
        // birth. The screen names it "Inicia: NACIM +100D, hasta: NACIM +200D" further down.
        plan.setMedidaTiempo("D");
        plan.setEventoInicia("NACIM");
        plan.setLapsoInicia(100);
        plan.setEventoTermina("NACIM");
        plan.setLapsoTermina(200);
        programa.servicio(ServicioProgramaTratamiento.class).crearProgramaTratamiento(plan);
        // 150L keeps the product in long arithmetic: 150 × 86,400,000 = 12,960,000,000 ms, which
        // would overflow an int. The date is 150 days before VALOR_FECHA, inside the 100–200
        // window.
        ReproduccionTest.ternera(programa, "SP-50", "TERNERA", new Date(EntradaDatos.VALOR_FECHA.getTime() - 150L * 86_400_000));
        // This cow's first calving is in 2024, and vaca sets her birth three years before that, so
        // she is far past day 200 and present but not due.
        vaca(programa, "SP-51", "PRESENTE", fecha(2024, 6, 1));
        // The screen's date is VALOR_FECHA in the dd/MM/yyyy form that the date fields take, and
        // the expected confirmation message is built from the same string.
        String hoy = new SimpleDateFormat("dd/MM/yyyy").format(EntradaDatos.VALOR_FECHA);
        Stage ventana = programa.abrir("MostrarPantallaVacunacionDesparasitaciónOtras");
        // Despite the name, this control is a ListView of candidates, and pasar reads the same
        // control.
        ListView<Seleccion> candidatos = nodo(ventana, "tablaListAnimalesPeriodoEnAplicacion");

        // the Libre programme lists every animal present, and allows a group of products
        escribir(ventana, "textFecha", hoy, "comboProducto");
        elegir(ventana, "comboProducto", "SP-CLOSTRIDIAL");
        elegir(ventana, "comboProgramacion", "Libre");
        // The list is read on the FX thread, and containsAll passes the actual codes as the
        // failure message.
        List<String> presentes = enFx(() -> codigos(candidatos));
        assertTrue(presentes.containsAll(List.of("SP-50", "SP-51")), presentes.toString());
        // The window snapshot is taken before the click, so that esperarVentana can tell the group
        // window apart from windows that were already open.
        List<Window> antes = Programa.ventanas();
        // Platform.runLater queues the click and returns at once. The test then waits for the new
        // window instead of waiting on the click itself.
        Platform.runLater(((Button) nodo(ventana, "btnAplicarGrupoProducto"))::fire);
        Stage grupo = Programa.esperarVentana(antes);
        // All offered products are included in the group before it is accepted.
        enFx(((Button) nodo(grupo, "btnIncluirTodos"))::fire);
        disparar(((Button) nodo(grupo, "btnAceptar"))::fire);
        // the group taken: the window closed and the product combo shows the group
        ComboBox<Seleccion> producto = nodo(ventana, "comboProducto");
        // Two conditions must hold together: the group window has closed, and the product combo
        // offers the entry "aplicacion en grupo".
        assertTrue(!enFx(grupo::isShowing) && enFx(() -> producto.getItems().stream()
                .anyMatch(p -> "aplicacion en grupo".equals(p.getDescripcion()))));

        // another type and back (the group emptied), then the vaccine's own programme: only the animals due under it
        disparar(((RadioButton) nodo(ventana, "radioDesparasitacion"))::fire);
        // Switching to deworming and back to vaccination clears the group. Because the screen
        // resets, the date and product are entered again below.
        disparar(((RadioButton) nodo(ventana, "radioVacunación"))::fire);
        escribir(ventana, "textFecha", hoy, "comboProducto");
        elegir(ventana, "comboProducto", "SP-CLOSTRIDIAL");
        elegir(ventana, "comboProgramacion", "Inicia: NACIM +100D, hasta: NACIM +200D");
        List<String> debidos = enFx(() -> codigos(candidatos));
        // Under the vaccine's own programme, SP-50 (150 days old) is due and SP-51 is not, unlike
        // the Libre list, which had both.
        assertTrue(debidos.contains("SP-50") && !debidos.contains("SP-51"), debidos.toString());

        // a group of products applied under Libre to SP-51 and saved: the screen starts over
        elegir(ventana, "comboProgramacion", "Libre");
        // A fresh snapshot is needed because the earlier group window is now closed and a new one
        // is about to open.
        antes = Programa.ventanas();
        Platform.runLater(((Button) nodo(ventana, "btnAplicarGrupoProducto"))::fire);
        Stage otroGrupo = Programa.esperarVentana(antes);
        enFx(((Button) nodo(otroGrupo, "btnIncluirTodos"))::fire);
        disparar(((Button) nodo(otroGrupo, "btnAceptar"))::fire);
        pasar(ventana, "SP-51");
        antes = Programa.ventanas();
        // Aceptar opens an entry window, so it is fired through runLater and the new window is
        // awaited like the group window.
        Platform.runLater(((Button) nodo(ventana, "btnAceptar"))::fire);
        Stage entrada = Programa.esperarVentana(antes);
        // Checking all entries before the entry window's Aceptar applies the group to the one
        // included animal, SP-51, giving the count of 1 in the message.
        enFx(((javafx.scene.control.CheckBox) nodo(entrada, "chkMarcarTodas"))::fire);
        // The message joins the count and the application date with a newline, and the date is the
        // same hoy that was typed.
        assertEquals(List.of("El producto se le aplicó a 1 animal(es)\nSe aplicó el dia " + hoy),
                disparar(((Button) nodo(entrada, "btnAceptar"))::fire));

        // the date typed again, an animal applied but no product chosen: the screen asks for it
        escribir(ventana, "textFecha", hoy, "comboProducto");
        // After the save the screen started over with no product chosen, so passing SP-51 and
        // accepting must fail with the product prompt.
        pasar(ventana, "SP-51");
        assertEquals(List.of("Seleccione un producto."), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        // the vaccine's own programme: the group saved before is gone, only the animals due under it
        elegir(ventana, "comboProducto", "SP-CLOSTRIDIAL");
        elegir(ventana, "comboProgramacion", "Inicia: NACIM +100D, hasta: NACIM +200D");
        List<String> trasGuardar = enFx(() -> codigos(candidatos));
        // SP-51 is still absent under the vaccine's programme, which shows that the saved group
        // application has not put her on that list.
        assertTrue(trasGuardar.contains("SP-50") && !trasGuardar.contains("SP-51"), trasGuardar.toString());
    }

    /** Passes that animal from the candidates to the applied list. */
    private static void pasar(Stage ventana, String animal) throws Exception {
        // The candidates are taken from the same list control as in the test above. The error
        // message names the missing code along with the actual items.
        ListView<Seleccion> candidatos = nodo(ventana, "tablaListAnimalesPeriodoEnAplicacion");
        enFx(() -> candidatos.getSelectionModel().select(candidatos.getItems().stream()
                .filter(s -> animal.equals(s.getDescripcion())).findFirst()
                .orElseThrow(() -> new AssertionError(animal + " no está entre los candidatos: " + candidatos.getItems()))));
        // btnPasar moves only the animal selected here into the applied list.
        enFx(((Button) nodo(ventana, "btnPasar"))::fire);
    }

    /**
     * The descriptions are returned in list order, and in these screens they are the animal codes.
     * The caller runs this on the FX thread.
     */
    private static List<String> codigos(ListView<Seleccion> lista) {
        return lista.getItems().stream().map(Seleccion::getDescripcion).toList();
    }

    @Test
    void ventaDeLecheGuardaElTotalDelDia() throws Exception {
        Programa programa = Programa.iniciar();
        Stage ventana = programa.abrir("mostrarPantallaVentaLeche");

        // Each field is typed and focus moves to the next one, so the screen recalculates as it
        // would for a user tabbing through.
        escribir(ventana, "txtFecha", "03/02/2025", "txtKilos");
        escribir(ventana, "txtKilos", "1520", "txtDias");
        escribir(ventana, "txtDias", "4", "txtOrdenos");
        // The daily kilos are kilos divided by days: 1520 / 4 = 380. The regex drops a trailing
        // ".0", so either "380" or "380.0" passes.
        assertEquals("380", enFx(() -> ((TextField) nodo(ventana, "txtKilosDia")).getText()).replaceAll("\\.0+$", ""));
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        // The stored day total keeps the full kilos typed, 1520, not the per-day 380.
        assertEquals(1520.0, programa.servicio(ServicioLecheVenta.class).obtenerTotalFecha(fecha(2025, 2, 3)).getKilos());
    }

    @Test
    void lactanciaCompletaGuardaLaLactanciaSecada() throws Exception {
        Programa programa = Programa.iniciar();
        // Two calvings give two lactations, and the test registers lactation 1, which runs from
        // the first calving to the drying-off stored below.
        Animal vaca = vaca(programa, "SP-10", "LUCERO", fecha(2023, 1, 10), fecha(2024, 2, 1));
        Secado secado = new Secado();
        secado.setIdAnimal(vaca.getId());
        secado.setLactancia(1);
        secado.setFecha(fecha(2023, 11, 15));
        programa.servicio(ServicioSecado.class).guardar(secado);
        Stage ventana = programa.abrir("mostrarPantallaRegistroLecheAcumulada");

        elegir(ventana, "cbCodigo", "SP-10");
        elegir(ventana, "cbLactancia", "1");
        // On choosing the lactation, the screen fills the drying-off date from the stored Secado
        // record.
        assertEquals("15/11/2023", enFx(() -> ((TextField) nodo(ventana, "txtFechaSecado")).getText()));
        enFx(() -> ((TextField) nodo(ventana, "txtKilos")).setText("6350"));
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        // The single saved record takes its calving date from lactation 1, 2023-01-10, not from
        // the later calving.
        LecheAcumulada guardada = programa.servicio(ServicioLecheAcumulada.class).obtenerPorIdAnimal(vaca.getId()).get(0);
        assertEquals(6350.0, guardada.getKilos());
        assertEquals(fecha(2023, 1, 10), guardada.getFechaParto());
        assertEquals(fecha(2023, 11, 15), guardada.getFechaSecado());
        TableView<?> tabla = nodo(ventana, "tablaLactancias");
        // After the save the screen's table of lactations holds that one row.
        assertEquals(1, enFx(() -> tabla.getItems().size()));
    }

    @Test
    void importarDatosDeLecheGuardaLaVentaDeLaEntrega() throws Exception {
        Programa programa = Programa.iniciar();
        PlantaLeche planta = new PlantaLeche();
        planta.setIdFinca(EntradaDatos.FINCA);
        planta.setEntrega(4513);
        planta.setNombreAsociado("ASOCIADO DOS");
        planta.setPlanta("1");
        // The delivery 4513 and the associate name must match the Fincas number and nombre
        // attributes in the file for its rows to be recognised.
        programa.servicio(ServicioPlantaLeche.class).guardar(planta);
        Path archivo = carpeta.resolve("venta.xml");
        // The date attribute uses dd-MMM-yy in the default locale and zone. The figures use commas
        // as thousands separators, so "1,000" means one thousand.
        Files.writeString(archivo, "<Asociado nombre=\"ASOCIADO DOS\"><Fincas Numero=\"4513\"><ProduccionLeche><FechaSemanal>"
                + "<DiaSemanal Fecha=\"" + new SimpleDateFormat("dd-MMM-yy").format(fecha(2025, 2, 4)) + "\">"
                + "<Dato Componente=\"KG. LECHE SUSCRITOS\">1,000</Dato><Dato Componente=\"KG. LECHE NO SUSCRITA\">250</Dato>"
                + "<Dato Componente=\"TOTAL GENERAL DIARIO\">312,500</Dato><Dato Componente=\"% GRASA\">3.8</Dato>"
                + "</DiaSemanal></FechaSemanal></ProduccionLeche></Fincas></Asociado>");
        Stage ventana = programa.abrir("mostrarPantallaImportarLeche");

        // Selecting the sale option first decides how the chosen file is read and saved.
        enFx(() -> ((RadioButton) nodo(ventana, "rbVentaLeche")).setSelected(true));
        // the file chosen in the desktop's dialog that Seleccionar archivo opens, read once chosen
        Programa.dispararEligiendo(((Button) nodo(ventana, "btnSeleccionarArchivo"))::fire, archivo);
        // One day in the file is recognised, so the count field shows "1".
        assertEquals("1", enFx(() -> ((TextField) nodo(ventana, "txtReconocidas")).getText()));
        disparar(((Button) nodo(ventana, "btnImportar"))::fire);

        LecheVenta venta = programa.servicio(ServicioLecheVenta.class).obtenerPorEntregaFecha(4513, fecha(2025, 2, 4));
        // The expected kilos are subscribed plus non-subscribed, 1,000 + 250 = 1250. The expected
        // price of 250.0 equals 312,500 / 1250, and the fat figure is stored as given.
        assertEquals(1250.0, venta.getKilos());
        assertEquals(3.8, venta.getGrasa());
        assertEquals(250.0, venta.getPrecio());
    }

    @Test
    void datosDePlantaDeLecheGuardaLaEntrega() throws Exception {
        Programa programa = Programa.iniciar();
        // the screen lists the farm's deliveries on opening: one is stored first
        PlantaLeche primera = new PlantaLeche();
        primera.setIdFinca(EntradaDatos.FINCA);
        primera.setEntrega(4511);
        primera.setNombreAsociado("ASOCIADO CERO");
        primera.setPlanta("1");
        programa.servicio(ServicioPlantaLeche.class).guardar(primera);
        Stage ventana = programa.abrir("mostrarPantallaPlantaLeche");

        // The delivery and associate name are typed straight into the fields, because this screen
        // needs no focus-lost step before Aceptar.
        enFx(() -> ((TextField) nodo(ventana, "txtEntrega")).setText("4512"));
        enFx(() -> ((TextField) nodo(ventana, "txtNombre")).setText("Asociado Uno"));
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        TableView<PlantaLeche> tabla = nodo(ventana, "tablaEntregas");
        // The table row shows the plant's display name for the delivery, while the record read
        // below stores the plant as "1".
        assertTrue(enFx(() -> tabla.getItems().stream()
                .anyMatch(p -> p.getEntrega() == 4512 && "Dos Pinos".equals(p.getPlanta()))));
        PlantaLeche guardada = programa.servicio(ServicioPlantaLeche.class).obtenerPorEntrega(EntradaDatos.FINCA, 4512);
        // The name typed in mixed case is stored in upper case.
        assertEquals("ASOCIADO UNO", guardada.getNombreAsociado());
        assertEquals("1", guardada.getPlanta());
    }

    @Test
    void secadoGuardaElSecadoDeCadaVaca() throws Exception {
        Programa programa = Programa.iniciar();
        Animal primera = vaca(programa, "SP-20", "ALBA", fecha(2024, 10, 1));
        Animal segunda = vaca(programa, "SP-21", "BRUMA", fecha(2024, 11, 5));
        Stage ventana = programa.abrir("mostrarPantallaRegistroSecado");

        elegir(ventana, "cboNumero", "SP-20");
        // The calving date is filled after a runLater, so the test polls for it before pressing
        // Aceptar. Otherwise the checks below could run against an empty field.
        esperarTexto(ventana, "txtFechaParto", "01/10/2024");
        // the date left empty: the screen asks for it
        assertEquals(List.of("Debe digitar una fecha de secado válida."), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        // Focus moves on to txtComentario so that the typed drying-off date is taken before the
        // save.
        escribir(ventana, "txtFechaSecado", "15/07/2025", "txtComentario");
        assertEquals(List.of("Secado guardado!"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        // Choosing the second cow reloads her calving date, which is awaited the same way before
        // her date is typed.
        elegir(ventana, "cboNumero", "SP-21");
        esperarTexto(ventana, "txtFechaParto", "05/11/2024");
        escribir(ventana, "txtFechaSecado", "20/08/2025", "txtComentario");
        assertEquals(List.of("Secado guardado!"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        // Each cow has one calving, so each drying-off is stored under lactation 1.
        Secado seco = programa.servicio(ServicioSecado.class).obtenerPorIdAnimalLactancia(primera.getId(), 1);
        assertEquals(fecha(2025, 7, 15), seco.getFecha());
        assertEquals(fecha(2025, 8, 20), programa.servicio(ServicioSecado.class).obtenerPorIdAnimalLactancia(segunda.getId(), 1).getFecha());
    }

    @Test
    void secadoAntesDelPartoSeRechaza() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = vaca(programa, "SP-22", "CIMA", fecha(2024, 12, 1));
        Stage ventana = programa.abrir("mostrarPantallaRegistroSecado");

        elegir(ventana, "cboNumero", "SP-22");
        esperarTexto(ventana, "txtFechaParto", "01/12/2024");
        TextField txt = nodo(ventana, "txtFechaSecado");
        // Focus is given to the field before the text is set, so that moving focus away afterwards
        // triggers the date check.
        enFx(() -> {
            txt.requestFocus();
            txt.setText("01/11/2024");
        });
        // The check runs when focus moves to txtComentario, and the rejection message quotes the
        // calving date 01/12/2024.
        assertEquals(List.of("Secado debe ser después del parto. (01/12/2024)"),
                disparar(((TextField) nodo(ventana, "txtComentario"))::requestFocus));
        // A rejected date is cleared from the field, and a null text is treated as empty here.
        assertEquals("", enFx(() -> txt.getText() == null ? "" : txt.getText()));
        // Nothing is stored for lactation 1, so the lookup returns null.
        assertEquals(null, programa.servicio(ServicioSecado.class).obtenerPorIdAnimalLactancia(vaca.getId(), 1));
    }

    @Test
    void importarPesasDeMaquinaGuardaLaLecheDeLasVacasDeLaFinca() throws Exception {
        Programa programa = Programa.iniciar();
        Animal primera = vaca(programa, "SP-30", "ESPIGA", fecha(2025, 3, 1));
        Animal segunda = vaca(programa, "SP-31", "FLOR", fecha(2025, 3, 8));
        Animal tercera = vaca(programa, "SP-32", "GEMA", fecha(2025, 3, 9));
        // the milking machine's file (DataFlow II): cow, date, kilos; a cow not of the farm, and kilos out of range
        Path archivo = carpeta.resolve("pesas.csv");
        // The file has four data rows after the header line. XX-99 does not belong to the farm,
        // and SP-32's 75 kilos are outside the allowed range.
        Files.writeString(archivo, "Vaca,Fecha,Kilos\nSP-30,12/05/2025,24.5\nSP-31,12/05/2025,18\nXX-99,12/05/2025,20\n"
                + "SP-32,12/05/2025,75\n");
        Stage ventana = programa.abrir("mostrarPantallaImportarPesasLeche");

        // The machine chosen in this combo decides how the file's columns are read.
        elegir(ventana, "cboEquipo", "DataFlow II");
        // the file chosen in the desktop's dialog that Examinar opens
        Programa.dispararEligiendo(((Button) nodo(ventana, "btnExaminar"))::fire, archivo);
        disparar(((Button) nodo(ventana, "btnLeer"))::fire);
        // Four rows are read, excluding the header, and three match a cow of the farm, all except
        // XX-99.
        assertEquals("4", enFx(() -> ((TextField) nodo(ventana, "txtTotalLeidos")).getText()));
        assertEquals("3", enFx(() -> ((TextField) nodo(ventana, "txtTotalIdentificados")).getText()));
        TableView<PesaMaquinaOrdenoModelo> tabla = nodo(ventana, "tablaPesas");
        // The table keeps the file order, so index 2 is XX-99 and index 3 is SP-32. Each carries
        // its own warning.
        assertEquals("Vaca no existe en la finca o no lactante.", enFx(() -> tabla.getItems().get(2).getAtencion()));
        assertEquals("Kilos fuera del rango permitido.", enFx(() -> tabla.getItems().get(3).getAtencion()));
        // the flagged rows: the screen asks before it leaves them out
        assertEquals(List.of("Existen advertencias en los datos a importar. Si continúa los datos de las vacas con advertencia no serán importados. ",
                "Se guardaron 2 registros con éxito."), disparar(((Button) nodo(ventana, "btnImportar"))::fire));

        List<Leche> pesas = programa.servicio(ServicioLeche.class).obtenerFechaPesa(EntradaDatos.FINCA, fecha(2025, 5, 12));
        assertEquals(24.5, pesas.stream().filter(l -> l.getIdAnimal().equals(primera.getId())).findFirst().orElseThrow().getKilos());
        assertEquals(18.0, pesas.stream().filter(l -> l.getIdAnimal().equals(segunda.getId())).findFirst().orElseThrow().getKilos());
        // SP-32's out-of-range weighing is left out, so no record exists for her on that date.
        assertTrue(pesas.stream().noneMatch(l -> l.getIdAnimal().equals(tercera.getId())));
    }

    @Test
    void pesasDeLecheGuardaLaPesaDeCadaVacaIncluida() throws Exception {
        Programa programa = Programa.iniciar();
        Animal primera = vaca(programa, "SP-40", "GALA", fecha(2025, 2, 1));
        Animal segunda = vaca(programa, "SP-41", "HIEDRA", fecha(2025, 2, 10));
        // GALA vaccinated three days before the weighing with a product of 5 days' milk withdrawal
        Producto vacuna = new Producto();
        vacuna.setIdFinca(EntradaDatos.FINCA);
        vacuna.setNombre("Vacuna SP");
        vacuna.setVacuna(true);
        // A withdrawal of 5 days from a vaccination on 10/05 covers the weighing on 13/05. That is
        // 3 days later, leaving 5 − 3 = 2 days, the number expected in the notice.
        vacuna.setDiasRetiroLeche(5);
        Tratamiento tratamiento = new Tratamiento();
        tratamiento.setIdAnimal(primera.getId());
        tratamiento.setIdProducto(programa.servicio(ServicioProducto.class).guardar(vacuna).getId());
        tratamiento.setIdTratamientoTipo(VacunacionDesparasitacionOtras.VACUNACION.getId());
        tratamiento.setFecha(fecha(2025, 5, 10));
        programa.servicio(ServicioTratamiento.class).guardar(tratamiento);
        Stage ventana = programa.abrir("mostrarPantallaDigitacionPesasLeche");

        // The registration date must be entered before Aceptar, since the withdrawal check is
        // against this date.
        escribir(ventana, "txtFechaRegistro", "13/05/2025", "radioButtonCodigo");
        enFx(() -> ((RadioButton) nodo(ventana, "radioButtonCodigo")).setSelected(true));
        // nothing included and neither milk nor cells chosen: the screen says both
        assertEquals(List.of("No se seleccionaron vacas para su registro", "Debe seleccionarse leche o células para su ingreso"),
                disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        ListView<Seleccion> paraRegistro = nodo(ventana, "lvAnimalesParaRegistro");
        // Both cows are selected at once, then passed together by btnPasar.
        enFx(() -> paraRegistro.getItems().stream().filter(v -> List.of("SP-40", "SP-41").contains(v.getDescripcion()))
                .forEach(paraRegistro.getSelectionModel()::select));
        enFx(((Button) nodo(ventana, "btnPasar"))::fire);
        enFx(() -> ((javafx.scene.control.CheckBox) nodo(ventana, "chkLeche")).setSelected(true));
        List<Window> antes = Programa.ventanas();
        // Aceptar opens the withdrawal notice, so it is queued with runLater and the notice window
        // is awaited.
        Platform.runLater(((Button) nodo(ventana, "btnAceptar"))::fire);
        // first the cows still in their milk withdrawal; Continuar goes on to the weighing
        DialogPane aviso = (DialogPane) Programa.esperarVentana(antes).getScene().getRoot();
        assertEquals(List.of("SP-40 Vacuna SP Vacunación 2"), enFx(() -> ((TableView<TratamientosLactanteModelo>) aviso.getContent())
                .getItems().stream().map(t -> t.getCodigo() + " " + t.getProducto() + " " + t.getTipoTratamiento() + " "
                        + t.getDíasFaltantesParaRetiro()).toList()));
        antes = Programa.ventanas();
        // The first button type of the dialog continues to the per-cow weighing window, which is
        // awaited with a fresh snapshot.
        disparar(((Button) aviso.lookupButton(aviso.getButtonTypes().get(0)))::fire);
        Stage registro = Programa.esperarVentana(antes);
        // Cows are entered in the included order. SP-40 gets 22.5 here, and the next btnSiguiente
        // moves on to SP-41.
        enFx(() -> ((TextField) nodo(registro, "txtLecheRegistroActual")).setText("22.5"));
        disparar(((Button) nodo(registro, "btnSiguiente"))::fire);
        enFx(() -> ((TextField) nodo(registro, "txtLecheRegistroActual")).setText("19"));
        // btnSiguiente on the last cow saves her weighing and reports that the list has ended.
        assertEquals(List.of("Ha llegado al final de la lista no hay más vacas para ingresar"),
                disparar(((Button) nodo(registro, "btnSiguiente"))::fire));

        assertEquals(22.5, programa.servicio(ServicioLeche.class).obtenerPorIdAnimalFecha(primera.getId(), fecha(2025, 5, 13)).getKilos());
        assertEquals(19.0, programa.servicio(ServicioLeche.class).obtenerPorIdAnimalFecha(segunda.getId(), fecha(2025, 5, 13)).getKilos());
    }

    /** Waits until a field shows that text (the screens fill some fields after a runLater). */
    static void esperarTexto(Stage ventana, String campo, String texto) throws Exception {
        // The text is polled every 100 ms for up to five seconds. The sleep is the loop's update
        // step, so the first check runs at once.
        for (long fin = System.currentTimeMillis() + 5_000; System.currentTimeMillis() < fin; Thread.sleep(100)) {
            if (texto.equals(enFx(() -> ((TextField) nodo(ventana, campo)).getText()))) {
                return;
            }
        }
        // If the time runs out, this assertion fails and reports the text the field actually
        // shows.
        assertEquals(texto, enFx(() -> ((TextField) nodo(ventana, campo)).getText()));
    }

    /** In a selection screen for registration: passes that animal to the included list and accepts; returns the entry window. */
    static Stage incluirYAceptar(Stage ventana, String animal) throws Exception {
        // The animal must be in the candidate list. Otherwise the test fails with a message that
        // lists the actual candidates.
        ListView<Seleccion> paraRegistro = nodo(ventana, "lvAnimalesParaRegistro");
        enFx(() -> paraRegistro.getSelectionModel().select(paraRegistro.getItems().stream()
                .filter(s -> animal.equals(s.getDescripcion())).findFirst()
                .orElseThrow(() -> new AssertionError(animal + " no está para registro: " + paraRegistro.getItems()))));
        enFx(() -> ((Button) nodo(ventana, "btnPasar")).fire());
        // The snapshot is taken before Aceptar is fired, so that the window it opens is the one
        // esperarVentana returns.
        List<Window> antes = Programa.ventanas();
        disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
        return Programa.esperarVentana(antes);
    }

    static Button boton(Stage ventana, String texto) throws Exception {
        // Every node with the style class "button" is cast to Button, and the first whose text
        // equals the given text exactly is returned. If none matches, orElseThrow ends the test.
        return enFx(() -> ventana.getScene().getRoot().lookupAll(".button").stream()
                .map(b -> (Button) b).filter(b -> texto.equals(b.getText())).findFirst().orElseThrow());
    }

    /** A cow of the farm with its calvings, stored through the program's services as its screens store them. */
    static Animal vaca(Programa programa, String codigo, String nombre, Date... partos) {
        // The animal is saved first so that its generated id is available for the Vaca and Parto
        // records that point to it.
        Animal animal = new Animal();
        animal.setCodigo(codigo);
        animal.setNombre(nombre);
        animal.setIdFinca(EntradaDatos.FINCA);
        animal.setRaza("HO");
        animal.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
        // Birth is set three years before the first calving: 3L × 365 × 24 × 3600 × 1000 =
        // 94,608,000,000 ms, kept in long arithmetic. At least one calving date must be passed, or
        // partos[0] throws.
        animal.setNacimiento(new Date(partos[0].getTime() - 3L * 365 * 24 * 3600 * 1000));
        animal = programa.servicio(ServicioAnimal.class).guardar(animal);
        Vaca vaca = new Vaca();
        vaca.setIdAnimal(animal.getId());
        // The calving count equals the number of dates given, and the loop below numbers them from
        // 1 in the order passed.
        vaca.setNumeroPartos(partos.length);
        programa.servicio(ServicioVaca.class).guardar(vaca);
        for (int i = 0; i < partos.length; i++) {
            Parto parto = new Parto();
            parto.setIdAnimal(animal.getId());
            parto.setNumero(i + 1);
            parto.setFecha(partos[i]);
            parto.setAborto(false);
            programa.servicio(ServicioParto.class).guardar(parto);
        }
        return animal;
    }

    static Date fecha(int anno, int mes, int dia) {
        // The date is midnight of that day in the default zone, which the static block sets before
        // any test runs. For example, fecha(2025, 3, 10) is the start of 10 March there, matching
        // a screen date of "10/03/2025".
        return Date.from(LocalDate.of(anno, mes, dia).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Types into a field and moves on to the next one, as the user does: the screens act when a field loses focus. */
    static void escribir(Stage ventana, String campo, String texto, String siguiente) throws Exception {
        // Focus-lost handlers only run in a focused window, so the window is asked for focus every
        // 100 ms for up to five seconds before typing.
        for (long fin = System.currentTimeMillis() + 5_000; !enFx(ventana::isFocused) && System.currentTimeMillis() < fin; ) {
            enFx(ventana::requestFocus);
            Thread.sleep(100);
        }
        // Focus is given to the field before its text is set, so that leaving it afterwards is a
        // real focus change.
        enFx(() -> {
            TextField origen = nodo(ventana, campo);
            origen.requestFocus();
            origen.setText(texto);
        });
        // Moving focus to the next control through disparar lets the screen's focus-lost action,
        // and any message it shows, finish before this method returns.
        disparar(() -> nodo(ventana, siguiente).requestFocus());
    }

    /** Picks the item with that text in a combo of the screen, which fires its action. */
    static void elegir(Stage ventana, String combo, String texto) throws Exception {
        // The item must exist with exactly that description, or orElseThrow fails the test.
        // Selecting it through disparar waits for the action that the combo fires.
        ComboBox<Seleccion> cbo = nodo(ventana, combo);
        disparar(() -> cbo.getSelectionModel().select(cbo.getItems().stream()
                .filter(s -> texto.equals(s.getDescripcion())).findFirst().orElseThrow()));
    }
}
