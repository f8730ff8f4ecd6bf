/*
 * Drives the data-entry screens for body condition, weight, measures, electronic identification,
 * establishments and data-entry control end to end, then checks what the services stored. Each
 * test starts its own Programa and seeds animals and records through services or the
 * SaludProduccionTest and ReproduccionTest helpers. It opens a screen by the name of its show
 * method, works controls found by fx:id through nodo, enFx and disparar, and reads results back
 * through programa.servicio. Reader files are written into the per-test folder before a screen
 * reads them, and the static block fixes the default zone before any test runs.
 */
package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static com.fennemex.vampp.controlador.SaludProduccionTest.elegir;
import static com.fennemex.vampp.controlador.SaludProduccionTest.escribir;
import static com.fennemex.vampp.controlador.SaludProduccionTest.fecha;
import static com.fennemex.vampp.controlador.SaludProduccionTest.incluirYAceptar;
import static com.fennemex.vampp.controlador.SaludProduccionTest.vaca;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.Eid;
import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.entidad.Establecimiento;
import com.fennemex.vampp.entidad.Medida;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.modelo.AnimalesIdElectronicaModelo;
import com.fennemex.vampp.modelo.ControlIdElectronicaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioEid;
import com.fennemex.vampp.servicio.ServicioEstablecimiento;
import com.fennemex.vampp.servicio.ServicioMedida;
import com.fennemex.vampp.servicio.ServicioPesos;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TimeZone;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Digitación > Medidas corporales, Identificación electrónica, Control de entrada de datos. */
class MedidasIdentificacionTest {

    static {
        // the program's zone (JacksonModule writes dates in it): a day typed on a screen is that day in Costa Rica
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
    }

    /**
     * JUnit injects a fresh empty directory for each test, so the CSV inputs and the exported file
     * never collide between tests.
     */
    @TempDir
    Path carpeta;

    @Test
    void condicionCorporalGuardaLaCondicionDeLaVacaIncluida() throws Exception {
        // Each test starts its own Programa, so animals and records seeded here are the only ones
        // the opened screen can list.
        Programa programa = Programa.iniciar();
        Animal vaca = vaca(programa, "MI-40", "BRISA", fecha(2025, 2, 20));
        Stage ventana = programa.abrir("mostrarPantallaRegistroCondicionCorporal");

        escribir(ventana, "txtFechaRegistro", "12/05/2025", "rbNumero");
        // The identification mode is set before the animal is included, so "MI-40" passed to
        // incluirYAceptar is taken as the animal's number.
        enFx(() -> ((RadioButton) nodo(ventana, "rbNumero")).setSelected(true));
        Stage registro = incluirYAceptar(ventana, "MI-40");
        // The score is typed in the registration window that incluirYAceptar returns, not in the
        // selection window.
        enFx(() -> ((TextField) nodo(registro, "txtCondicion")).setText("3.5"));
        disparar(((Button) nodo(registro, "btnSiguiente"))::fire);
        disparar(((Button) nodo(registro, "btnTerminar"))::fire);

        // get(0) relies on the new cow having no earlier condition record, so the only record is
        // the one just saved.
        CondicionCorporal condicion = programa.servicio(ServicioCondicionCorporal.class).obtenerPorIdAnimal(vaca.getId()).get(0);
        assertEquals(3.5, condicion.getCondicion());
        // The day typed as text must come back as the stored date, which holds because typing and
        // storing share the zone set in the static block.
        assertEquals(fecha(2025, 5, 12), condicion.getFecha());
    }

    @Test
    void pesoCorporalGuardaElPesoDeCadaNovillaIncluida() throws Exception {
        Programa programa = Programa.iniciar();
        Animal primera = ReproduccionTest.ternera(programa, "MI-80", "IRIS", fecha(2024, 6, 1));
        Animal segunda = ReproduccionTest.ternera(programa, "MI-81", "JAZMIN", fecha(2024, 7, 1));
        // the farm's last weighing, of the first heifer, shown on opening and kept by the new one
        Pesos anterior = new Pesos();
        // This weighing belongs to the first heifer and is dated before the new session, so the
        // screen can show it as the last one on opening.
        anterior.setIdAnimal(primera.getId());
        anterior.setFecha(fecha(2025, 1, 15));
        anterior.setKilos(250.0);
        programa.servicio(ServicioPesos.class).guardar(anterior);
        Stage ventana = programa.abrir("mostrarPantallaRegistroPesoCorporal");

        // The last weighing's day is shown in day/month/year form, the same form the date field
        // accepts.
        assertEquals("15/01/2025", enFx(() -> ((TextField) nodo(ventana, "txtPesaAnterior")).getText()));
        escribir(ventana, "txtFechaRegistro", "16/05/2025", "rbNumero");
        // none included yet: the screen says so
        assertEquals(List.of("No se han seleccionado animales para registrar"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        // The screen's left list holds the animals that can be included; selection is by
        // description so the order of its items does not matter.
        ListView<Seleccion> paraRegistro = nodo(ventana, "lvAnimalesParaRegistro");
        enFx(() -> paraRegistro.getItems().stream().filter(s -> List.of("MI-80", "MI-81").contains(s.getDescripcion()))
                .forEach(paraRegistro.getSelectionModel()::select));
        // Pasar moves the selected animals into the list to register, which Aceptar then requires
        // to be non-empty.
        enFx(((Button) nodo(ventana, "btnPasar"))::fire);
        // Windows open before Aceptar are recorded so esperarVentana can return only the
        // registration window that Aceptar opens.
        List<Window> antes = Programa.ventanas();
        disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
        Stage registro = Programa.esperarVentana(antes);
        // Weights are entered in inclusion order, 300 then 280, and the asserts below depend on
        // that order putting 300 on the first heifer.
        for (String kilos : List.of("300", "280")) {
            enFx(() -> ((TextField) nodo(registro, "txtPeso")).setText(kilos));
            disparar(((Button) nodo(registro, "btnSiguiente"))::fire);
        }

        // Each stored weight is looked up by animal and the session's day, so one record per
        // animal per day is expected.
        assertEquals(300.0, programa.servicio(ServicioPesos.class).obtenerPorIdAnimalFecha(primera.getId(), fecha(2025, 5, 16)).getKilos());
        assertEquals(280.0, programa.servicio(ServicioPesos.class).obtenerPorIdAnimalFecha(segunda.getId(), fecha(2025, 5, 16)).getKilos());
        // The earlier 250 kg weighing is still found on its own day, so saving a new session adds
        // records instead of replacing the last one.
        assertEquals(250.0, programa.servicio(ServicioPesos.class).obtenerPorIdAnimalFecha(primera.getId(), fecha(2025, 1, 15)).getKilos());
    }

    @Test
    void pesoCorporalEnLibrasGuardaLosKilos() throws Exception {
        Programa programa = Programa.iniciar();
        Animal novilla = ReproduccionTest.ternera(programa, "MI-82", "LILA", fecha(2024, 6, 1));
        // No weighing is seeded here, so the read-back below can only find the record this session
        // creates.
        Stage ventana = programa.abrir("mostrarPantallaRegistroPesoCorporal");

        // a day before the farm's last weighing, which the other case reads
        escribir(ventana, "txtFechaRegistro", "10/01/2025", "rbNumero");
        // Pounds are chosen before any weight is typed, so the value entered below is read in
        // pounds.
        enFx(() -> ((RadioButton) nodo(ventana, "rbLibras")).setSelected(true));
        ListView<Seleccion> paraRegistro = nodo(ventana, "lvAnimalesParaRegistro");
        enFx(() -> paraRegistro.getItems().stream().filter(s -> s.getDescripcion().equals("MI-82"))
                .forEach(paraRegistro.getSelectionModel()::select));
        enFx(((Button) nodo(ventana, "btnPasar"))::fire);
        List<Window> antes = Programa.ventanas();
        disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
        Stage registro = Programa.esperarVentana(antes);
        // With a single heifer included, one Siguiente stores her weight and nothing more is
        // asked.
        enFx(() -> ((TextField) nodo(registro, "txtPeso")).setText("661"));
        // Only the converted value is stored: 661 divided by 2.2046 gives about 299.83, which the
        // assert checks within 0.01.
        disparar(((Button) nodo(registro, "btnSiguiente"))::fire);

        // 661 pounds are 299.8 kilos
        assertEquals(661 / 2.2046, programa.servicio(ServicioPesos.class).obtenerPorIdAnimalFecha(novilla.getId(), fecha(2025, 1, 10)).getKilos(), 0.01);
    }

    @Test
    void medidasYPuntajesGuardaLasMedidasDeCadaVacaIncluida() throws Exception {
        Programa programa = Programa.iniciar();
        Animal primera = vaca(programa, "MI-50", "CANELA", fecha(2025, 1, 5));
        Animal segunda = vaca(programa, "MI-51", "DALIA", fecha(2025, 1, 6));
        // Measures are entered per cow in inclusion order, as with the weighing screen.
        Stage ventana = programa.abrir("mostrarPantallaRegistroMedidas");

        escribir(ventana, "txtFechaRegistro", "14/05/2025", "rbNumero");
        // none included yet: the screen says so
        assertEquals(List.of("No se han seleccionado animales para registrar"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        ListView<Seleccion> paraRegistro = nodo(ventana, "lvAnimalesParaRegistro");
        enFx(() -> paraRegistro.getItems().stream().filter(s -> List.of("MI-50", "MI-51").contains(s.getDescripcion()))
                .forEach(paraRegistro.getSelectionModel()::select));
        enFx(((Button) nodo(ventana, "btnPasar"))::fire);
        List<Window> antes = Programa.ventanas();
        disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
        // The window that Aceptar opens is where each included cow's measures are typed, one cow
        // per Siguiente.
        Stage registro = Programa.esperarVentana(antes);
        // a measure must be a whole number
        TextField largo = nodo(registro, "txtLargo");
        // Focus is taken first so that moving it away afterwards fires the field's validation on
        // the typed text.
        enFx(() -> {
            largo.requestFocus();
            largo.setText("150.5");
        });
        // Moving focus to another field is what triggers the whole-number check on 150.5; disparar
        // returns the one message it raises.
        assertEquals(List.of("Debe registrar un número entero."), disparar(((TextField) nodo(registro, "txtAlturaAnterior"))::requestFocus));
        // Each pair is body length and chest girth for one cow in inclusion order, and the first
        // pair also replaces the rejected 150.5 with 150.
        for (String[] medidas : new String[][] {{"150", "182"}, {"142", "175"}}) {
            enFx(() -> ((TextField) nodo(registro, "txtLargo")).setText(medidas[0]));
            enFx(() -> ((TextField) nodo(registro, "txtPerimetroToraxico")).setText(medidas[1]));
            disparar(((Button) nodo(registro, "btnSiguiente"))::fire);
        }

        Medida medida = programa.servicio(ServicioMedida.class).obtenerPorAnimalFecha(primera.getId(), fecha(2025, 5, 14));
        // Length and girth are stored as whole numbers, 150 and 182 for the first cow.
        assertEquals(150, medida.getLargoCuerpo());
        assertEquals(182, medida.getPerimetroToraxico());
        // The second cow's length, 142, shows the second Siguiente saved the second pair rather
        // than overwriting the first.
        assertEquals(142, programa.servicio(ServicioMedida.class).obtenerPorAnimalFecha(segunda.getId(), fecha(2025, 5, 14)).getLargoCuerpo());
    }

    @Test
    void cargarEquivalenciasGuardaElEicDeCadaVacaDelArchivo() throws Exception {
        Programa programa = Programa.iniciar();
        Animal primera = vaca(programa, "MI-60", "ESTELA", fecha(2024, 9, 1));
        Animal segunda = vaca(programa, "MI-61", "FABIOLA", fecha(2024, 9, 2));
        // The establishment is saved under EntradaDatos.FINCA so it appears among the choices of
        // cboEstablecimiento.
        Establecimiento establecimiento = new Establecimiento();
        establecimiento.setIdFinca(EntradaDatos.FINCA);
        establecimiento.setCodigo("CR-60");
        establecimiento.setNombre("Potrero Sur");
        programa.servicio(ServicioEstablecimiento.class).guardar(establecimiento);
        // the reader's file (Gallagher): code, electronic identification; the last animal is not of the farm
        Path archivo = carpeta.resolve("equivalencias.csv");
        // A header and three data rows; the identification column carries a space after its first
        // three digits.
        Files.writeString(archivo, "Codigo,EID\nMI-60,982 000123456701\nMI-61,982 000123456702\nZZ-1,982 000123456703\n");
        Stage ventana = programa.abrir("mostrarPantallaCargarEquivalencias");

        // the file chosen in the desktop's dialog that Examinar opens
        Programa.dispararEligiendo(((Button) nodo(ventana, "btnExaminar"))::fire, archivo);
        // no reader chosen: the screen asks for it
        assertEquals(List.of("Por favor seleccione el tipo de lector."), disparar(((Button) nodo(ventana, "btnLeer"))::fire));
        // The reader type picks how the file's columns are read; without it Leer only shows the
        // prompt checked above.
        elegir(ventana, "cboLector", "Gallagher");
        // The establishment is found by its code or its name, and orElseThrow fails the test if
        // the combo lists neither.
        ComboBox<Seleccion> establecimientos = nodo(ventana, "cboEstablecimiento");
        disparar(() -> establecimientos.getSelectionModel().select(establecimientos.getItems().stream()
                .filter(e -> e.getDescripcion().contains("CR-60") || e.getDescripcion().contains("Potrero Sur")).findFirst().orElseThrow()));
        disparar(((Button) nodo(ventana, "btnLeer"))::fire);
        // Three data rows are read, the header being excluded, and only MI-60 and MI-61 match farm
        // animals, giving 2 identified.
        assertEquals("3", enFx(() -> ((TextField) nodo(ventana, "txtTotalLeidos")).getText()));
        assertEquals("2", enFx(() -> ((TextField) nodo(ventana, "txtTotalIdentificados")).getText()));
        // Aplicar saves only identified rows, so the count in the message is 2, not 3.
        assertEquals(List.of("Se guardaron 2 equivalencias con éxito."), disparar(((Button) nodo(ventana, "btnAplicar"))::fire));

        // The stored code has the space removed: "982 000123456701" becomes "982000123456701".
        assertEquals("982000123456701", programa.servicio(ServicioEid.class).obtenerPorIdAnimal(primera.getId()).get(0).getEic());
        assertEquals("982000123456702", programa.servicio(ServicioEid.class).obtenerPorIdAnimal(segunda.getId()).get(0).getEic());
        TableView<AnimalesIdElectronicaModelo> tabla = nodo(ventana, "tablaEquivalencias");
        // Row index 2 is the ZZ-1 line, which is kept in the table and marked instead of being
        // saved.
        assertEquals("Animal no existe en la finca.", enFx(() -> tabla.getItems().get(2).getAtencion()));
    }

    @Test
    void leerDatosDelLectorGuardaLaCondicionDeCadaVacaIdentificada() throws Exception {
        Programa programa = Programa.iniciar();
        Animal primera = vaca(programa, "MI-70", "GARZA", fecha(2024, 8, 1));
        Animal segunda = vaca(programa, "MI-71", "HORTENSIA", fecha(2024, 8, 2));
        // Object[] pairs an animal with its code, hence the casts; both codes are stored before
        // the screen opens so the file's ids can be matched.
        for (Object[] eid : new Object[][] {{primera, "982000123456711"}, {segunda, "982000123456712"}}) {
            Eid identificacion = new Eid();
            identificacion.setIdAnimal(((Animal) eid[0]).getId());
            identificacion.setEic((String) eid[1]);
            identificacion.setFecha(fecha(2025, 1, 10));
            programa.servicio(ServicioEid.class).guardar(identificacion);
        }
        // the reader's file (Datamars XRS2, body condition): electronic id, animal, score, date;
        // a score out of range, and an id of no animal of the farm
        Path archivo = carpeta.resolve("lector.csv");
        // Four data rows: two valid scores, a third scoring 7 for MI-70, and a fourth whose id
        // belongs to no stored animal.
        Files.writeString(archivo, "EID,Animal,CC,Fecha\n982000123456711,MI-70,3.5,15/05/2025\n"
                + "982000123456712,MI-71,2.75,15/05/2025\n982000123456711,MI-70,7,16/05/2025\n982000999999999,XX,3,15/05/2025\n");
        Stage ventana = programa.abrir("mostrarPantallaCargarDatosLector");

        // the file chosen in the desktop's dialog that Examinar opens
        Programa.dispararEligiendo(((Button) nodo(ventana, "btnExaminar"))::fire, archivo);
        // no control chosen: the screen asks for it
        assertEquals(List.of("Por favor seleccione el control a utilizar."), disparar(((Button) nodo(ventana, "btnLeer"))::fire));
        // Choosing the control decides how the file's score column is read; without it Leer only
        // prompts.
        elegir(ventana, "cboControl", "Condición corporal");
        disparar(((Button) nodo(ventana, "btnLeer"))::fire);
        // All four data rows count as read, including the two that are flagged.
        assertEquals("4", enFx(() -> ((TextField) nodo(ventana, "txtTotalLeidos")).getText()));
        TableView<ControlIdElectronicaModelo> tabla = nodo(ventana, "tablaControl");
        // Row index 2, the score of 7, is flagged because it lies outside 1.0 to 5.0.
        assertEquals("Condición corporal fuera del rango permitido (1.0 - 5.0)", enFx(() -> tabla.getItems().get(2).getAtencion()));
        // Row index 3 is flagged because its electronic id matches no saved identification on the
        // farm.
        assertEquals("No existe un animal en la finca con esa identificación electrónica.", enFx(() -> tabla.getItems().get(3).getAtencion()));
        // Only the two unflagged rows are saved, so the out-of-range score for MI-70 stores
        // nothing.
        assertEquals(List.of("Se guardaron 2 registros con éxito."), disparar(((Button) nodo(ventana, "btnAplicar"))::fire));

        // The valid scores are stored on the day read from the file, and 2.75 keeps its two
        // decimals.
        assertEquals(3.5, programa.servicio(ServicioCondicionCorporal.class).obtenerPorAnimalFecha(primera.getId(), fecha(2025, 5, 15)).getCondicion());
        assertEquals(2.75, programa.servicio(ServicioCondicionCorporal.class).obtenerPorAnimalFecha(segunda.getId(), fecha(2025, 5, 15)).getCondicion());
    }

    @Test
    void exportarEquivalenciasEscribeElArchivoDeLasVacasIdentificadas() throws Exception {
        Programa programa = Programa.iniciar();
        // Each pair is an animal code and the electronic code stored for it.
        for (String[] vaca : new String[][] {{"MI-90", "982000123456791"}, {"MI-91", "982000123456792"}}) {
            Eid identificacion = new Eid();
            // The name is built from the code after its first three characters, so "MI-90" gives
            // "EXPORTADA 90".
            identificacion.setIdAnimal(vaca(programa, vaca[0], "EXPORTADA " + vaca[0].substring(3), fecha(2024, 5, 1)).getId());
            identificacion.setEic(vaca[1]);
            identificacion.setFecha(fecha(2025, 1, 10));
            programa.servicio(ServicioEid.class).guardar(identificacion);
        }
        Stage ventana = programa.abrir("mostrarPantallaExportarEquivalencias");

        // the farm's males have no electronic identification: the screen says so, and offers nothing to save
        enFx(() -> ((RadioButton) nodo(ventana, "rbMachos")).setSelected(true));
        assertEquals(List.of("No existen equivalencias en la finca para exportar."), disparar(SaludProduccionTest.boton(ventana, "Mostrar")::fire));
        // With nothing listed the save button stays disabled, so no empty file can be written.
        assertTrue(enFx(() -> ((Button) nodo(ventana, "btnGuardar")).isDisabled()));
        enFx(() -> ((RadioButton) nodo(ventana, "rbHembras")).setSelected(true));
        // Switching to females lists both identified cows, which enables saving.
        disparar(SaludProduccionTest.boton(ventana, "Mostrar")::fire);

        // the file is written through the desktop's save dialog, which opens in the user's Downloads folder,
        // "[eic|code]" per row shown
        TableView<AnimalesIdElectronicaModelo> tabla = nodo(ventana, "tablaEquivalencias");
        // The target path is handed to dispararEligiendo as the file picked in the save dialog.
        Path archivo = carpeta.resolve("Equivalencias VAMPP.txt");
        // The real home folder is kept so it can be restored whatever the dialog step does.
        String inicio = System.getProperty("user.home");
        try {
            // A Downloads folder is created inside the temporary folder, and home is pointed at
            // its parent so the dialog starts there.
            System.setProperty("user.home", Files.createDirectories(carpeta.resolve("Downloads")).getParent().toString());
            // An empty list means saving raised no message.
            assertEquals(List.of(), Programa.dispararEligiendo(((Button) nodo(ventana, "btnGuardar"))::fire, archivo));
        } finally {
            // Restoring in finally keeps the changed home from leaking into later tests, even when
            // the assert fails.
            System.setProperty("user.home", inicio);
        }
        List<String> lineas = Files.readAllLines(archivo);
        // One line is written per row shown in the table.
        assertEquals(enFx(() -> tabla.getItems().size()), lineas.size());
        // Each line is the electronic code and the animal code, bar-separated inside brackets.
        assertTrue(lineas.contains("[982000123456791|MI-90]"), lineas.toString());
        assertTrue(lineas.contains("[982000123456792|MI-91]"), lineas.toString());
    }

    @Test
    void identificacionDeEstablecimientoGuardaYLista() throws Exception {
        Programa programa = Programa.iniciar();
        Stage ventana = programa.abrir("mostrarPantallaIdentificacionEstablecimiento");

        enFx(() -> ((TextField) nodo(ventana, "txtCodigo")).setText("CR-77"));
        enFx(() -> ((TextField) nodo(ventana, "txtNombre")).setText("Potrero Norte"));
        // The confirmation message is the only sign the save succeeded from the screen's side.
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        TableView<Establecimiento> tabla = nodo(ventana, "tablaEstablecimientos");
        // The new establishment appears in the table right after saving, without reopening the
        // screen.
        assertTrue(enFx(() -> tabla.getItems().stream().anyMatch(e -> "CR-77".equals(e.getCodigo()))));
        // The stored record is looked up by farm and code, and its name must match the one typed.
        assertEquals("Potrero Norte", programa.servicio(ServicioEstablecimiento.class)
                .obtenerPorCodigo(EntradaDatos.FINCA, "CR-77").getNombre());
    }

    @Test
    void controlDeEntradaDeDatosListaLasEnfermedadesDelPeriodo() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = vaca(programa, "MI-30", "GAVIOTA", fecha(2024, 6, 15));
        Enfermedad enfermedad = new Enfermedad();
        enfermedad.setIdAnimal(vaca.getId());
        // The illness falls inside the period typed below, so the control screen should list it.
        enfermedad.setFecha(fecha(2025, 6, 15));
        enfermedad.setComentario("TOS SECA");
        programa.servicio(ServicioEnfermedad.class).guardar(enfermedad);
        Stage ventana = programa.abrir("mostrarPantallaControlEntradaDatos");

        // Both ends of the period are typed before the illness section is chosen.
        escribir(ventana, "txtFechaDesde", "01/06/2025", "txtFechaHasta");
        escribir(ventana, "txtFechaHasta", "30/06/2025", "chkEnfermedades");
        // Only the ticked sections are filled in when Mostrar is pressed.
        enFx(() -> ((CheckBox) nodo(ventana, "chkEnfermedades")).setSelected(true));
        disparar(((Button) nodo(ventana, "btnMostrar"))::fire);

        TableView<InfoColumnaTipos> tabla = nodo(ventana, "tablaEnfermedades");
        // Rows are generic InfoColumnaTipos and are read by column key, "animal" and "comentario",
        // rather than by typed getters.
        assertTrue(enFx(() -> tabla.getItems().stream().anyMatch(f -> "MI-30".equals(f.obtenerCampo("animal"))
                && "TOS SECA".equals(f.obtenerCampo("comentario")))));
    }
}
