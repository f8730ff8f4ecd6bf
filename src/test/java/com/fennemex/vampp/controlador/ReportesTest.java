/*
 * Tests the lactations screen and the custom report screen against herd data stored through the
 * program's own services. One Programa, started in hato, is shared by every test, so data stored
 * by one test is visible to the others. Each test opens a screen by name and sets its controls on
 * the JavaFX thread with enFx. It then fires Mostrar through disparar, expecting no messages, and
 * polls the table every 200 ms for up to 30 seconds until rows appear. Dates are counted in days
 * from EntradaDatos.VALOR_FECHA, not from today, so expected values do not depend on when the
 * tests run.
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
import com.fennemex.vampp.entidad.Analisis;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.ClasificacionLineal;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.FechaClasificacionLineal;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.entidad.GrupoAnalisis;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnalisis;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioFechaClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoAnalisis;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioVaca;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Reportes y análisis. */
class ReportesTest {

    /**
     * Shared by all tests of the class. The data stored in hato stays in it, which is why the
     * first test can look up J4L1 by code.
     */
    private static Programa programa;

    /** A cow, calved 200 days ago, weighed 30, 60 and 90 days after calving at 20, 25 and 30 kg. */
    @BeforeAll
    static void hato() throws Exception {
        // Started before anything is stored, since every service call below goes through it.
        programa = Programa.iniciar();
        Animal vaca = new Animal();
        vaca.setCodigo("J4L1");
        vaca.setNombre("Lucera");
        vaca.setIdFinca(EntradaDatos.FINCA);
        vaca.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
        // Born 1500 days before the reference date; dias counts from EntradaDatos.VALOR_FECHA, not
        // from the clock.
        vaca.setNacimiento(dias(-1500));
        vaca.setRaza("HO");
        vaca.setRazaGrande(1);
        // The stored animal is kept because its generated id links the calving, the calf's mother
        // and each weighing.
        vaca = programa.servicio(ServicioAnimal.class).guardar(vaca);
        // Calving at -200, so the weighings at -170, -140 and -110 fall 30, 60 and 90 days after
        // it.
        Parto parto = primerParto(vaca.getId(), -200);
        Animal ternero = new Animal();
        ternero.setCodigo("J4L2");
        ternero.setIdFinca(EntradaDatos.FINCA);
        ternero.setIdTipoAnimal(EntradaDatos.ANIMAL_MACHO);
        ternero.setNacimiento(dias(-200));
        ternero.setIdMadre(vaca.getId());
        ternero = programa.servicio(ServicioAnimal.class).guardar(ternero);
        // Links the calf's own animal row to the calving just stored.
        Crias cria = new Crias();
        cria.setIdParto(parto.getId());
        cria.setIdAnimal(ternero.getId());
        cria.setSexo("M");
        cria.setMuerta(false);
        programa.servicio(ServicioCrias.class).guardar(cria);
        double[] kilos = {20, 25, 30};
        for (int i = 0; i < kilos.length; i++) {
            Leche pesa = new Leche();
            pesa.setIdAnimal(vaca.getId());
            // i = 0, 1, 2 gives days -170, -140 and -110, 30 days apart.
            pesa.setFecha(dias(-170 + 30 * i));
            pesa.setKilos(kilos[i]);
            programa.servicio(ServicioLeche.class).guardar(pesa);
        }
    }

    @Test
    void lactanciasDeTodasLasVacasSumaLaLecheDeCadaLactancia() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaLactanciasTodasVacas");
        // Selects the three measures; the expected rows show one row per measure for each cow:
        // Leche, Días and Kg/día.
        for (String rubro : List.of("tbLeche", "tbDias", "tbKgDia")) {
            enFx(() -> ((ToggleButton) nodo(ventana, rubro)).setSelected(true));
        }
        TableView<InfoColumnaTipos> tabla = nodo(ventana, "tablaDatos");
        // The empty list means the button showed no message.
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        List<String> filas = new ArrayList<>();
        // The table fills asynchronously. If no row appears within 30 seconds, filas stays empty
        // and subList(0, 3) below fails.
        for (long fin = System.currentTimeMillis() + 30_000; filas.isEmpty() && System.currentTimeMillis() < fin; ) {
            Thread.sleep(200);
            filas = enFx(() -> {
                List<String> r = new ArrayList<>();
                // The items can be null before the first load, so null is read as an empty list.
                for (InfoColumnaTipos f : tabla.getItems() == null ? List.<InfoColumnaTipos>of() : tabla.getItems()) {
                    // Only the first row of a cow carries its code; the expected Días and Kg/día
                    // rows show null in that field.
                    r.add(f.obtenerCampo("vaca") + " " + f.obtenerCampo("rubro") + " " + f.obtenerCampo("lac1"));
                }
                return r;
            });
        }
        // 30 days at the first weighing (600 kg), then the mean of each pair of weighings over 30 days
        // (675 + 825 kg), up to the last weighing, 90 days after calving.
        assertEquals(List.of("J4L1 Leche 2100.0", "null Días 90.0", "null Kg/día " + 2100.0 / 90), filas.subList(0, 3));

        // the daughters of Lucera, sold five days ago: J4H1 in lot 1 ("Lote 1") and analysis group 7, J4H10 in lot 10
        // ("Lote 10"), each calved a bull calf at -300 and weighed at -270 and -240
        Integer lucera = programa.servicio(ServicioAnimal.class).consultarPorCodigo("J4L1", EntradaDatos.FINCA).get(0).getId();
        // A Madres row is created for Lucera, and that row's id, not her animal id, becomes each
        // daughter's idMadre through animalGenealogia.
        Integer madre = madres(lucera);
        // "Lote 1" is a prefix of "Lote 10". The check for lot 10 below expects J4H10 alone, so
        // the lot 1 daughter must not match.
        for (int lote : new int[] {1, 10}) {
            Grupo grupo = new Grupo();
            grupo.setIdFinca(EntradaDatos.FINCA);
            grupo.setNumero(lote);
            grupo.setNombre("Lote " + lote);
            programa.servicio(ServicioGrupo.class).guardar(grupo);
            Salida venta = new Salida();
            venta.setFecha(dias(-5));
            venta.setRazon(EntradaDatos.CAUSA_SALIDA_VENTA);
            // Each daughter is born at -900 with no sire row. Her mother is the Madres row of
            // Lucera.
            Animal hija = animalGenealogia("J4H" + lote, EntradaDatos.ANIMAL_HEMBRA, null, madre);
            hija.setLote(lote);
            // The sale is stored first so its id can be set on the daughter; actualizar then saves
            // the lot and the exit together.
            hija.setIdSalida(programa.servicio(ServicioSalida.class).guardar(venta).getId());
            programa.servicio(ServicioAnimal.class).actualizar(hija);
            Crias cria = new Crias();
            // Each daughter calves at -300, so her weighings at -270 and -240 fall 30 and 60 days
            // after calving.
            cria.setIdParto(primerParto(hija.getId(), -300).getId());
            // This calf has no animal row of its own, unlike the calf stored in hato.
            cria.setSexo("M");
            cria.setMuerta(false);
            programa.servicio(ServicioCrias.class).guardar(cria);
            for (int dia : new int[] {-270, -240}) {
                Leche pesa = new Leche();
                pesa.setIdAnimal(hija.getId());
                pesa.setFecha(dias(dia));
                pesa.setKilos(20.0);
                programa.servicio(ServicioLeche.class).guardar(pesa);
            }
            // Only the lot 1 daughter joins analysis group 7. The member row refers to the group
            // by its number, 7, not by a stored id.
            if (lote == 1) {
                GrupoAnalisis analisis = new GrupoAnalisis();
                analisis.setIdFinca(EntradaDatos.FINCA);
                analisis.setNumero(7);
                analisis.setObjetivo("Grupo 7");
                programa.servicio(ServicioGrupoAnalisis.class).guardar(analisis);
                Analisis miembro = new Analisis();
                miembro.setIdAnimal(hija.getId());
                miembro.setGrupo(7);
                programa.servicio(ServicioAnalisis.class).guardar(miembro);
            }
        }
        ComboBox<Seleccion> grupoAnimal = nodo(ventana, "cmbGrupoAnimal");
        // orElseThrow fails the test if the combo offers no item with id 4.
        enFx(() -> grupoAnimal.getSelectionModel().select(grupoAnimal.getItems().stream()
                .filter(s -> s.getId().equals(4)).findFirst().orElseThrow()));
        ComboBox<Seleccion> pariente = nodo(ventana, "cmbPariente");
        // The relative is matched by Lucera's animal id, looked up again by code because hato does
        // not keep it.
        enFx(() -> pariente.getSelectionModel().select(pariente.getItems().stream()
                .filter(s -> s.getId().equals(lucera)).findFirst().orElseThrow()));
        enFx(() -> ((CheckBox) nodo(ventana, "chkSalidas")).setSelected(true));
        // lot 10 chosen: J4H10 only, not the daughter in lot 1; analysis group 7 chosen: J4H1
        assertEquals(List.of("J4H10"), hijas(ventana, "lvLotesDefinidos", "Lote 10"));
        assertEquals(List.of("J4H1"), hijas(ventana, "lvGruposDefinidos", "Grupo 7"));
    }

    /**
     * Chooses the lot or analysis group named through Lote grupo (checked again), shows the lactations and returns
     * the cows listed.
     */
    private static List<String> hijas(Stage ventana, String lista, String nombre) throws Exception {
        CheckBox loteGrupo = nodo(ventana, "chkLoteGrupo");
        // Unchecked first, so that checking it again is a change even when an earlier call left it
        // checked.
        enFx(() -> loteGrupo.setSelected(false));
        // Snapshot of the open windows; esperarVentana compares against it to find the window the
        // check opens.
        List<Window> antes = Programa.ventanas();
        // Queued with runLater instead of run through enFx, so the test thread does not wait on
        // the action itself; it waits for the new window instead.
        Platform.runLater(() -> loteGrupo.setSelected(true));
        Stage seleccion = Programa.esperarVentana(antes);
        // The lot list needs no radio button. Groups are reached through radioGrupos first.
        if (lista.equals("lvGruposDefinidos")) {
            enFx(() -> ((RadioButton) nodo(seleccion, "radioGrupos")).fire());
        }
        ListView<Seleccion> definidos = nodo(seleccion, lista);
        enFx(() -> {
            definidos.getSelectionModel().select(definidos.getItems().stream()
                    .filter(s -> nombre.equals(s.getDescripcion())).findFirst().orElseThrow());
            // A primary-button single click (click count 1) is fired after the selection, so the
            // list's click handling sees the chosen item.
            definidos.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, false, false, false, null));
        });
        // Aceptar is found by its text among all buttons in the selection window's scene;
        // orElseThrow fails if there is none.
        enFx(() -> seleccion.getScene().getRoot().lookupAll(".button").stream().map(b -> (Button) b)
                .filter(b -> "Aceptar".equals(b.getText())).findFirst().orElseThrow().fire());
        TableView<InfoColumnaTipos> tabla = nodo(ventana, "tablaDatos");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        List<String> vacas = new ArrayList<>();
        // Same polling as above. An empty list after 30 seconds is returned as is, so the caller's
        // assertEquals shows it.
        for (long fin = System.currentTimeMillis() + 30_000; vacas.isEmpty() && System.currentTimeMillis() < fin; ) {
            Thread.sleep(200);
            vacas = enFx(() -> {
                List<String> r = new ArrayList<>();
                for (InfoColumnaTipos f : tabla.getItems() == null ? List.<InfoColumnaTipos>of() : tabla.getItems()) {
                    // Only daughters' codes are kept, so Lucera's rows are dropped. Rows with no
                    // code become "null" through String.valueOf and are dropped too.
                    if (String.valueOf(f.obtenerCampo("vaca")).startsWith("J4H")) {
                        r.add(String.valueOf(f.obtenerCampo("vaca")));
                    }
                }
                return r;
            });
        }
        return vacas;
    }

    @Test
    void reportePersonalizadoMuestraLasColumnasGuardadas() throws Exception {
        // Each column is given as field name, heading and data type; the headings are what the
        // returned rows show.
        List<String> filas = reportePersonalizado("J4 VACAS",
                new String[][] {{"animal", "Animal", "String"}, {"raza", "Raza", "String"}, {"lac", "Lac", "Integer"}});
        // the cow, then the totals line
        assertEquals(List.of("Animal=J4L1 Raza=HO Lac=1", "Animal=null Raza=null Lac=null"), filas);
    }

    /** Stores a custom report with the columns given (name, heading, type), shows it and returns its rows as text. */
    private static List<String> reportePersonalizado(String nombre, String[][] columnas) throws Exception {
        // The font, paper and margin values are fixed for every report these tests build; none of
        // them appears in the rows checked.
        ListaEstandar reporte = new ListaEstandar();
        reporte.setNombre(nombre);
        reporte.setIdFinca(EntradaDatos.FINCA);
        reporte.setPersonalizada(true);
        reporte.setSexo("H");
        reporte.setSalidos(false);
        reporte.setTamanoLetra(10);
        reporte.setTipoLetra("Arial");
        reporte.setTamanoPapel("1");
        reporte.setOrientacionHorizontal(false);
        reporte.setMargenIzquierdo(1.0);
        // The report is stored first, so each column can point to its generated id.
        reporte = programa.servicio(ServicioListaEstandar.class).guardar(reporte);
        for (int i = 0; i < columnas.length; i++) {
            Columna columna = new Columna();
            columna.setIdLista(reporte.getId());
            columna.setIdFinca(EntradaDatos.FINCA);
            columna.setNombre(columnas[i][0]);
            columna.setEncabezado(columnas[i][1]);
            columna.setTipoDato(columnas[i][2]);
            columna.setAncho(10.0);
            // Positions follow array order starting at 1. The expected rows list the heading=value
            // pairs in that same order.
            columna.setPosicion(i + 1);
            columna.setObligatoria(false);
            // No column totals. The first test still expects a last row with null in every column.
            columna.setTotaliza(0);
            programa.servicio(ServicioColumna.class).guardar(columna);
        }

        Stage ventana = programa.abrir("mostrarPantallaObtenerReportesPersonalizado");
        ComboBox<Seleccion> combo = nodo(ventana, "cmbReporte");
        // The report is picked by its name; orElseThrow fails if the combo does not list it.
        enFx(() -> combo.getSelectionModel().select(combo.getItems().stream()
                .filter(s -> nombre.equals(s.getDescripcion())).findFirst().orElseThrow()));
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        TableView<?> tabla = nodo(ventana, "tablaReporte");
        List<String> filas = new ArrayList<>();
        for (long fin = System.currentTimeMillis() + 30_000; filas.isEmpty() && System.currentTimeMillis() < fin; ) {
            Thread.sleep(200);
            filas = enFx(() -> {
                List<String> r = new ArrayList<>();
                // For each row index, every column adds heading=cell text followed by a space, and
                // the trailing space is trimmed; for example "Animal=J4L1 Raza=HO Lac=1".
                for (int i = 0; i < tabla.getItems().size(); i++) {
                    StringBuilder fila = new StringBuilder();
                    for (TableColumn<?, ?> c : tabla.getColumns()) {
                        fila.append(c.getText()).append('=').append(c.getCellData(i)).append(' ');
                    }
                    r.add(fila.toString().trim());
                }
                return r;
            });
        }
        return filas;
    }

    /**
     * Stores a Vaca row with one calving, then calving number 1 on the given day, and returns the
     * stored calving so its id can link a Crias row.
     */
    private static Parto primerParto(Integer idAnimal, int dia) {
        Vaca vaca = new Vaca();
        vaca.setIdAnimal(idAnimal);
        vaca.setNumeroPartos(1);
        programa.servicio(ServicioVaca.class).guardar(vaca);
        Parto parto = new Parto();
        parto.setIdAnimal(idAnimal);
        parto.setNumero(1);
        parto.setFecha(dias(dia));
        parto.setAborto(false);
        parto.setGemelar(false);
        return programa.servicio(ServicioParto.class).guardar(parto);
    }

    private static Date dias(int n) {
        // Adds n whole days of 86,400,000 ms to the reference date. The long literal matters:
        // -1500 days is -129,600,000,000 ms, far beyond the int range.
        return new Date(EntradaDatos.VALOR_FECHA.getTime() + n * 86_400_000L);
    }

    @Test
    void reportePersonalizadoMuestraLosAbuelosDeLaGenealogia() throws Exception {
        // a cow whose sire and dam are animals of the farm; the sire's sire is a farm bull, the dam's sire a
        // bull known only by its code (semen)
        Animal abueloPaterno = animalGenealogia("GEN-AP", EntradaDatos.ANIMAL_TOROMN, null, null);
        // The sire's Padres row points to the farm bull GEN-AP by animal id.
        Animal padre = animalGenealogia("GEN-P", EntradaDatos.ANIMAL_TOROMN, padres(abueloPaterno.getId(), null), null);
        // The dam's Padres row names her sire only by the code GEN-AM, with no animal id.
        Animal madre = animalGenealogia("GEN-M", EntradaDatos.ANIMAL_HEMBRA, padres(null, "GEN-AM"), null);
        // The cow's sire and dam rows lead to GEN-P and GEN-M. Her paternal grandsire is reached
        // through two Padres links, and her maternal grandsire through the dam's code-only sire.
        Animal vaca = animalGenealogia("GEN-1", EntradaDatos.ANIMAL_HEMBRA, padres(padre.getId(), null), madres(madre.getId()));
        // Gives the cow a Vaca row with no calvings, as the cows in the earlier report have a Vaca
        // row too.
        Vaca datos = new Vaca();
        datos.setIdAnimal(vaca.getId());
        datos.setNumeroPartos(0);
        programa.servicio(ServicioVaca.class).guardar(datos);
        List<String> filas = reportePersonalizado("GENEALOGIA", new String[][] {{"animal", "Animal", "String"},
                {"abpaterno", "Abuelo paterno", "String"}, {"abmaterno", "Abuelo materno", "String"}});
        // contains, not equals: the Programa is shared, so animals stored by other tests may
        // appear as other rows.
        assertTrue(filas.contains("Animal=GEN-1 Abuelo paterno=GEN-AP Abuelo materno=GEN-AM"), filas.toString());
    }

    @Test
    void reportePersonalizadoMuestraLaClasificacionSinPuntajeFinal() throws Exception {
        // a cow classified for her body capacity, with no final score recorded
        Animal vaca = animalGenealogia("CLF-1", EntradaDatos.ANIMAL_HEMBRA, null, null);
        Vaca datos = new Vaca();
        datos.setIdAnimal(vaca.getId());
        datos.setNumeroPartos(0);
        programa.servicio(ServicioVaca.class).guardar(datos);
        FechaClasificacionLineal cabecera = new FechaClasificacionLineal();
        cabecera.setIdFinca(EntradaDatos.FINCA);
        cabecera.setFecha(dias(-10));
        // The classification header is dated ten days before the reference date and stored before
        // the classification that points to it.
        cabecera.setRaza("H");
        cabecera = programa.servicio(ServicioFechaClasificacionLineal.class).guardar(cabecera);
        ClasificacionLineal clasificacion = new ClasificacionLineal();
        clasificacion.setIdAnimal(vaca.getId());
        clasificacion.setIdFechaCL(cabecera.getId());
        // Only the body capacity score is set; the expected row reads 85 in the BC column.
        clasificacion.setCapacidadCorporal(85);
        programa.servicio(ServicioClasificacionLineal.class).guardar(clasificacion);
        List<String> filas = reportePersonalizado("CLASIFICACION", new String[][] {{"animal", "Animal", "String"},
                {"bc", "BC", "Integer"}});
        assertTrue(filas.contains("Animal=CLF-1 BC=85"), filas.toString());
    }

    /**
     * Stores an animal born at -900 of breed HO. idPadre and idMadre are the ids returned by
     * padres and madres, not animal ids.
     */
    private static Animal animalGenealogia(String codigo, Integer tipo, Integer idPadre, Integer idMadre) {
        Animal animal = new Animal();
        animal.setCodigo(codigo);
        animal.setIdFinca(EntradaDatos.FINCA);
        animal.setIdTipoAnimal(tipo);
        animal.setNacimiento(dias(-900));
        animal.setRaza("HO");
        animal.setIdPadre(idPadre);
        animal.setIdMadre(idMadre);
        return programa.servicio(ServicioAnimal.class).guardar(animal);
    }

    /** The sire row (Padres) of an animal of the farm, or of a bull known by its code. */
    private static Integer padres(Integer idAnimal, String codigo) {
        Padres padres = new Padres();
        // One of idAnimal or codigo is given: an animal of the farm at 310, a bare code at 311.
        padres.setIdAnimal(idAnimal);
        padres.setCodigo(codigo);
        padres.setIdFinca(EntradaDatos.FINCA);
        return programa.servicio(ServicioPadres.class).guardar(padres).getId();
    }

    /**
     * Returns the id of the new Madres row; callers store it as an animal's idMadre.
     */
    private static Integer madres(Integer idAnimal) {
        Madres madres = new Madres();
        madres.setIdAnimal(idAnimal);
        madres.setIdFinca(EntradaDatos.FINCA);
        return programa.servicio(ServicioMadres.class).guardar(madres).getId();
    }
}
