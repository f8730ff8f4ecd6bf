/*
 * Drives the farm's inventory screens from start to finish: lots and lot groups, lots given to
 * animals, semen counts and purchases, analysis groups and the animal selector, embryo exits and
 * embryo identification (imported and from a farm donor), the farm's breeds, staff and breed
 * associations. Each test starts its own Programa and stores what it needs through the program's
 * services, or once through plain JDBC. It then opens a screen by the name of its main-menu
 * method, fills the controls on the FX thread through enFx and fires the action through disparar.
 * The returned messages are compared, and the stored result is re-read through a service. Shared
 * helpers come from ReproduccionTest and SaludProduccionTest. abrirConLicencia builds its own
 * injector for a screen that needs a licence with a country.
 */
package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.cognito.CognitoServicioAPI;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.Licencia;
import com.fennemex.vampp.guice.APIModule;
import com.fennemex.vampp.guice.JacksonModule;
import com.fennemex.vampp.guice.RetrofitModule;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioLicencia;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.util.Modules;
import java.lang.reflect.Proxy;
import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Window;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.entidad.Localizacion;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.EmbrionesVacaModelo;
import com.fennemex.vampp.servicio.ServicioLocalizacion;
import com.fennemex.vampp.servicio.ServicioServicio;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.stream.Collectors;
import javafx.event.Event;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.cell.ComboBoxTableCell;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.AsociacionRaza;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.GrupoAnalisis;
import com.fennemex.vampp.entidad.GrupoRacial;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.modelo.FiscalizacionSemenModelo;
import com.fennemex.vampp.modelo.FuncionarioModelo;
import com.fennemex.vampp.modelo.SalidaEmbrionesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnalisis;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioAsociacionRaza;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoAnalisis;
import com.fennemex.vampp.servicio.ServicioGrupoLotes;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioSemen;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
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

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;

/** Digitación > Inventario animal: embriones, semen, lotes y grupos de análisis, razas/funcionarios/asociaciones. */
class InventarioGeneticoTest {

    /**
     * TimeZone.setDefault is JVM-wide, so the zone also holds for any test class run later in the
     * same JVM, and dates built with ReproduccionTest.fecha are compared in that zone.
     */
    @BeforeAll
    static void zonaDeLaFinca() {
        // the program runs on the farm's clock: its ObjectMapper writes dates in Costa Rica time
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
    }

    @Test
    void definicionDeLotesGuardaElLote() throws Exception {
        Programa programa = Programa.iniciar();
        Stage ventana = programa.abrir("mostrarPantallaDefinicionGrupos");

        enFx(() -> ((TextField) nodo(ventana, "txtGrupo")).setText("POTRERO J2"));
        // Focus moves to the button before it fires, as a real click would move it off the text
        // field.
        enFx(((Button) nodo(ventana, "btnAgregar"))::requestFocus);
        assertEquals(List.of("Se guardó el lote correctamente"), disparar(((Button) nodo(ventana, "btnAgregar"))::fire));

        TableView<Seleccion> tabla = nodo(ventana, "tablaGrupos");
        // The lot must appear both in the screen's table and in the database, found by farm and
        // name.
        assertTrue(enFx(() -> tabla.getItems().stream().anyMatch(s -> "POTRERO J2".equals(s.getDescripcion()))));
        assertNotNull(programa.servicio(ServicioGrupo.class).consultarPorNombre(EntradaDatos.FINCA, "POTRERO J2"));
    }

    @Test
    void gruposDeLotesAsignaLosLotesAlGrupo() throws Exception {
        Programa programa = Programa.iniciar();
        ServicioGrupo servicioGrupo = programa.servicio(ServicioGrupo.class);
        Grupo lote = new Grupo();
        lote.setIdFinca(EntradaDatos.FINCA);
        lote.setNombre("CORRAL J2");
        // The farm's next free lot number, set before saving so the lot carries it.
        lote.setNumero(servicioGrupo.obtenerNuevoNumero(EntradaDatos.FINCA));
        // The saved lot, so the screen's list of farm lots includes CORRAL J2 when it opens.
        lote = servicioGrupo.guardar(lote);
        Stage ventana = programa.abrir("mostrarPantallaGruposLotes");

        enFx(() -> ((TextField) nodo(ventana, "txtGrupo")).setText("ORDEÑO J2"));
        // Creates the group ORDEÑO J2 first, so the lot moved next belongs to it.
        disparar(((Button) nodo(ventana, "btnAgregar"))::fire);
        ListView<Seleccion> finca = nodo(ventana, "lvLotesFinca");
        enFx(() -> {
            finca.getSelectionModel().select(finca.getItems().stream()
                    .filter(s -> "CORRAL J2".equals(s.getDescripcion())).findFirst().orElseThrow());
            // The list's click handler is called directly with a null event, which works only
            // while the handler does not read its event.
            finca.getOnMouseClicked().handle(null);
        });
        // Modificar stores the group with the lots chosen for it.
        disparar(((Button) nodo(ventana, "btnModificar"))::fire);

        // Copied into a local because lote is reassigned above and so cannot be read inside the
        // lambda.
        Integer numeroLote = lote.getNumero();
        // The group's rows, found by name, must include one with the lot's number.
        assertTrue(programa.servicio(ServicioGrupoLotes.class).obtenerPorNombre(EntradaDatos.FINCA, "ORDEÑO J2")
                .stream().anyMatch(g -> numeroLote.equals(g.getLote())));
    }

    @Test
    void distribuirAnimalesEnLotesAsignaElLote() throws Exception {
        Programa programa = Programa.iniciar();
        ServicioGrupo servicioGrupo = programa.servicio(ServicioGrupo.class);
        Grupo lote = new Grupo();
        lote.setIdFinca(EntradaDatos.FINCA);
        lote.setNombre("MATERNIDAD J2");
        lote.setNumero(servicioGrupo.obtenerNuevoNumero(EntradaDatos.FINCA));
        // The saved entity is not kept. lote still carries the number set before saving, and the
        // final assertion compares with that number.
        servicioGrupo.guardar(lote);
        Animal vaca = ReproduccionTest.vacaParida(programa, "LJ2A", ReproduccionTest.fecha(2024, 1, 5));
        Stage ventana = programa.abrir("mostrarPantallaAsignarAnimalesLotes");

        // The target lot is chosen by its name.
        ReproduccionTest.elegir(ventana, "cmbLoteAsignar", "MATERNIDAD J2");
        ComboBox<Seleccion> actual = nodo(ventana, "cmbLoteActual");
        // The last entry of the current-lot combo is chosen, and its list must hold LJ2A, or the
        // search below fails.
        enFx(() -> actual.getSelectionModel().selectLast());
        ListView<Seleccion> animales = nodo(ventana, "lvAnimalesActual");
        enFx(() -> animales.getSelectionModel().select(animales.getItems().stream()
                .filter(s -> s.getDescripcion().contains("LJ2A")).findFirst().orElseThrow()));
        // Pasar moves the selected animal to the list to assign, and Aceptar then stores the new
        // lot.
        enFx(((Button) nodo(ventana, "btnPasar"))::fire);
        disparar(((Button) nodo(ventana, "btnAceptar"))::fire);

        // The cow's stored lot must equal the lot's number.
        assertEquals(lote.getNumero(), programa.servicio(ServicioAnimal.class).obtenerPorId(vaca.getId()).getLote());
    }

    @Test
    void fiscalizacionDeSemenGuardaLasPajillasContadas() throws Exception {
        Programa programa = Programa.iniciar();
        Animal toro = toroIA(programa, "SJ2F");
        Stage ventana = programa.abrir("mostrarPantallaFiscalizacionSemen");

        // The count date is typed in dd/MM/yyyy form, with tablaToros as the control named after
        // it.
        ReproduccionTest.escribir(ventana, "txtFechaFiscalizacion",
                new SimpleDateFormat("dd/MM/yyyy").format(EntradaDatos.VALOR_FECHA), "tablaToros");
        // Iniciar fills the table with the bulls to count.
        disparar(((Button) nodo(ventana, "btnIniciar"))::fire);
        TableView<FiscalizacionSemenModelo> tabla = nodo(ventana, "tablaToros");
        // Every row gets a count: 25 for this bull and 0 for each other bull.
        enFx(() -> tabla.getItems().forEach(t -> t.setPajillas(t.getId().equals(toro.getId()) ? "25" : "0")));
        List<String> mensajes = disparar(((Button) nodo(ventana, "btnFinalizar"))::fire);

        // Only the last message is checked, and the full list is the failure text.
        assertTrue(mensajes.get(mensajes.size() - 1).endsWith("con un total de 25.0 pajillas."), mensajes.toString());
        // The bull's first count movement F holds 25.0 straws.
        assertEquals(25.0, programa.servicio(ServicioSemen.class).consultarPorIdToroMovimiento(toro.getId(), "F").get(0).getPajillas());
    }

    @Test
    void movimientosDeSemenGuardaLaCompraDePajillas() throws Exception {
        Programa programa = Programa.iniciar();
        Animal toro = toroIA(programa, "SJ2M");
        // A count movement F of 0 straws dated thirty days back is stored for the bull before the
        // purchase.
        Semen fiscalizacion = new Semen();
        fiscalizacion.setTipoMovimiento("F");
        fiscalizacion.setIdAnimal(toro.getId());
        fiscalizacion.setFecha(ReproduccionTest.fecha(LocalDate.now().minusDays(30)));
        fiscalizacion.setPajillas(0.0);
        programa.servicio(ServicioSemen.class).guardar(fiscalizacion);
        Stage ventana = programa.abrir("mostrarPantallaEntradaMovimientosSemen");

        // RadioButton.fire does nothing on a button already selected in its toggle group, so Venta
        // is fired first to make sure that firing Compra changes the selection and runs its
        // handler.
        disparar(((RadioButton) nodo(ventana, "rbVenta"))::fire);
        disparar(((RadioButton) nodo(ventana, "rbCompra"))::fire);
        // The bull is picked from the combo by its code.
        ReproduccionTest.elegir(ventana, "cboToro", "SJ2M");
        enFx(() -> ((TextField) nodo(ventana, "txtPajillas")).setText("20"));
        enFx(() -> ((TextField) nodo(ventana, "txtPrecio")).setText("15"));
        // Aceptar is found by its text through boton.
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(boton(ventana, "Aceptar")::fire));

        // The purchase is stored as movement C with 20.0 straws.
        assertEquals(20.0, programa.servicio(ServicioSemen.class).consultarPorIdToroMovimiento(toro.getId(), "C").get(0).getPajillas());
    }

    @Test
    void gruposDeAnalisisAsignaLaVacaAlGrupo() throws Exception {
        Programa programa = Programa.iniciar();
        // A new analysis group with the farm's next free number.
        GrupoAnalisis grupo = grupoAnalisis(programa, "ENSAYO J2");
        Animal vaca = ReproduccionTest.vacaParida(programa, "GJ2A", ReproduccionTest.fecha(2024, 2, 5));
        Stage ventana = programa.abrir("mostrarPantallaAsignarAnimalesGrupo");

        ReproduccionTest.elegir(ventana, "cmbGrupoAsignar", "ENSAYO J2");
        ListView<Seleccion> animales = nodo(ventana, "lvAnimalesFinca");
        enFx(() -> animales.getSelectionModel().select(animales.getItems().stream()
                .filter(s -> s.getDescripcion().contains("GJ2A")).findFirst().orElseThrow()));
        // Pasar moves the chosen cow to the group's list, and Aceptar stores it.
        enFx(((Button) nodo(ventana, "btnPasar"))::fire);
        disparar(((Button) nodo(ventana, "btnAceptar"))::fire);

        // The group's animals, looked up by farm and group number, must include the cow's id.
        assertTrue(programa.servicio(ServicioAnalisis.class).obtenerAnimalesGrupo(EntradaDatos.FINCA, grupo.getNumero())
                .stream().anyMatch(a -> vaca.getId().equals(a.getIdAnimal())));
    }

    @Test
    void selectorDeAnimalesCuentaLaPrenezDesdeElUltimoServicio() throws Exception {
        Programa programa = Programa.iniciar();
        LocalDate hoy = LocalDate.now();
        // Calved six months back, served 100 and then 40 days back, and pregnancy confirmed
        // afterwards.
        ReproduccionTest.vacaParida(programa, "GJ2P", ReproduccionTest.fecha(hoy.minusMonths(6)));
        ReproduccionTest.servir(programa, "GJ2P", hoy.minusDays(100));
        ReproduccionTest.servir(programa, "GJ2P", hoy.minusDays(40));
        ReproduccionTest.confirmarPrenez(programa, "GJ2P");
        grupoAnalisis(programa, "ENSAYO J2P");
        Stage ventana = programa.abrir("mostrarPantallaAsignarAnimalesGrupo");

        // The selector is set to pregnant cows between 30 and 50 days of pregnancy.
        enFx(() -> ((CheckBox) nodo(ventana, "chkSelectorAnimal")).setSelected(true));
        enFx(() -> ((CheckBox) nodo(ventana, "chkVacas")).setSelected(true));
        enFx(() -> ((RadioButton) nodo(ventana, "radioButtonPrenadas")).setSelected(true));
        enFx(() -> ((Spinner<Integer>) nodo(ventana, "spDiasPrenezInicial")).getValueFactory().setValue(30));
        enFx(() -> ((Spinner<Integer>) nodo(ventana, "spDiasPrenezFinal")).getValueFactory().setValue(50));
        // Counting from the last service gives 40 days, inside 30 to 50. Counting from the first
        // would give 100 and leave GJ2P out. The cow is expected among the selected items of the
        // farm list.
        disparar(((Button) nodo(ventana, "btnSeleccionar"))::fire);

        ListView<Seleccion> animales = nodo(ventana, "lvAnimalesFinca");
        assertTrue(enFx(() -> animales.getSelectionModel().getSelectedItems().stream()
                .anyMatch(s -> s.getDescripcion().contains("GJ2P"))));
    }

    /**
     * Stores an analysis group of the farm with the next free number and returns the instance
     * built here, not the one guardar returns. Callers read only its number, which was set before
     * saving.
     */
    private static GrupoAnalisis grupoAnalisis(Programa programa, String objetivo) {
        ServicioGrupoAnalisis servicioGrupo = programa.servicio(ServicioGrupoAnalisis.class);
        GrupoAnalisis grupo = new GrupoAnalisis();
        grupo.setIdFinca(EntradaDatos.FINCA);
        grupo.setObjetivo(objetivo);
        grupo.setNumero(servicioGrupo.obtenerNuevoNumero(EntradaDatos.FINCA));
        servicioGrupo.guardar(grupo);
        return grupo;
    }

    @Test
    void salidaDeEmbrionesRegistraLaPerdida() throws Exception {
        Programa programa = Programa.iniciar();
        ServicioEmbrion servicioEmbrion = programa.servicio(ServicioEmbrion.class);
        List<Integer> embriones = new ArrayList<>();
        // Two imported embryos with the EJ2 prefix, collected 40 days back and entered 30 days
        // back.
        for (String codigo : List.of("EJ2S", "EJ2T")) {
            Embrion embrion = new Embrion();
            embrion.setCodigo(codigo);
            embrion.setIdFinca(EntradaDatos.FINCA);
            embrion.setRecolectado(ReproduccionTest.fecha(LocalDate.now().minusDays(40)));
            embrion.setIngreso(ReproduccionTest.fecha(LocalDate.now().minusDays(30)));
            embrion.setMadre("MADRE1");
            embrion.setPadre("PADRE1");
            embrion.setRaza("H");
            embrion.setImportado(true);
            embrion.setFertilizacionInVitro(false);
            // The ids are kept so each embryo can be re-read after the exit.
            embriones.add(servicioEmbrion.guardar(embrion).getId());
        }
        Stage ventana = programa.abrir("mostrarPantallaSalidaEmbriones");

        TableView<SalidaEmbrionesModelo> finca = nodo(ventana, "tablaFinca");
        // Every EJ2 row is selected. Both stay selected only if the table allows multiple
        // selection, which the count of 2 in the message below needs.
        enFx(() -> finca.getItems().stream().filter(e -> e.getCodigo().startsWith("EJ2")).forEach(finca.getSelectionModel()::select));
        enFx(((Button) nodo(ventana, "btnPasar"))::fire);
        // Loss is chosen as the reason for the exit.
        enFx(((RadioButton) nodo(ventana, "rbPerdida"))::fire);
        List<String> mensajes = disparar(((Button) nodo(ventana, "btnAceptar"))::fire);

        assertEquals("Se registró la salida de 2 embriones.", mensajes.get(mensajes.size() - 1));
        for (Integer id : embriones) {
            // Each embryo's exit reason is stored as Perdida.
            assertEquals("Perdida", servicioEmbrion.obtenerPorId(id).getRazonSalida());
        }
    }

    @Test
    void embrionesImportadosGuardaCadaEmbrion() throws Exception {
        Programa programa = Programa.iniciar();
        // Breed H of the farm and a vendor of type other are stored before the screen opens, so
        // its combos can offer them.
        razaEnFinca(programa, "H");
        Comercio casa = new Comercio();
        casa.setIdFinca(EntradaDatos.FINCA);
        casa.setCodigo("CG");
        casa.setNombre("CASA GENETICA");
        casa.setTipo(EntradaDatos.TIPO_COMERCIO_OTRO);
        programa.servicio(ServicioComercio.class).guardar(casa);
        // Opened with a CR licence: the country combo starts on Costa Rica, and the embryos are
        // stored with country CRI.
        Stage ventana = abrirConLicencia(programa, "mostrarPantallaIdentificacionEmbriones", "CR");

        assertEquals("Costa Rica", enFx(() -> ((ComboBox<Seleccion>) nodo(ventana, "cboPais")).getValue().getDescripcion()));
        // Each field is typed, and focus then goes to the control named after it.
        SaludProduccionTest.escribir(ventana, "txtFechaRecoleccion", "02/04/2025", "txtFechaIngreso");
        SaludProduccionTest.escribir(ventana, "txtFechaIngreso", "10/04/2025", "txtMadre");
        SaludProduccionTest.escribir(ventana, "txtMadre", "MADRE-X1", "txtPadre");
        SaludProduccionTest.escribir(ventana, "txtPadre", "PADRE-X1", "txtRaza");
        SaludProduccionTest.escribir(ventana, "txtRaza", "H8", "cboVendedor");
        SaludProduccionTest.elegir(ventana, "cboVendedor", "CASA GENETICA");
        for (String codigo : List.of("EMB-1", "EMB-2")) {
            // Stage and grade take the first option of their combos, chosen again for each embryo.
            SaludProduccionTest.elegir(ventana, "cboEstadio", enFx(() -> ((ComboBox<Seleccion>) nodo(ventana, "cboEstadio")).getItems().get(0).getDescripcion()));
            SaludProduccionTest.elegir(ventana, "cboGrado", enFx(() -> ((ComboBox<Seleccion>) nodo(ventana, "cboGrado")).getItems().get(0).getDescripcion()));
            if (codigo.equals("EMB-1")) {
                // the code left empty: the screen names it
                assertEquals(List.of("Los datos mínimos necesarios para registrar el embrión no están completos. "
                        + "Por favor complete la información de: [código de embrión]."), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
            }
            // The code is typed last, so EMB-1's first Aceptar runs with the code still empty.
            enFx(() -> ((TextField) nodo(ventana, "txtCodigo")).setText(codigo));
            assertEquals(List.of("Se guardó el registro correctamente"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        }

        for (String codigo : List.of("EMB-1", "EMB-2")) {
            Embrion embrion = programa.servicio(ServicioEmbrion.class).obtenerEmbrionPorCodigo(codigo, EntradaDatos.FINCA);
            assertEquals("MADRE-X1", embrion.getMadre());
            assertEquals("CRI", embrion.getPais());
            // The entry date typed as 10/04/2025 comes back equal to fecha(2025, 4, 10) in the
            // default zone set in zonaDeLaFinca.
            assertEquals(ReproduccionTest.fecha(2025, 4, 10), embrion.getIngreso());
            assertTrue(embrion.getImportado());
        }
    }

    @Test
    void embrionesObtenidosEnFincaGuardaLosEmbrionesDeLaDonadora() throws Exception {
        Programa programa = Programa.iniciar();
        // where the farm is (its country codes the embryos): a region of the back end's catalogue, the farm's location
        try (Connection c = DriverManager.getConnection(System.getProperty("javax.persistence.jdbc.url"), "sa", "");
                Statement s = c.createStatement()) {
            // MERGE with KEY (ID) inserts the region or updates the row with ID 901, so a second
            // run finds no duplicate key. The JDBC URL is read from the javax.persistence.jdbc.url
            // system property.
            s.execute("MERGE INTO VAMPP.DistribucionPolitica (ID, Pais, Provincia, Canton, Distrito, Nombre) KEY (ID)"
                    + " VALUES (901, 'CR', 1, 0, 0, 'SAN JOSE')");
        }
        Localizacion localizacion = new Localizacion();
        // The new location points at region 901.
        localizacion.setIdDistribucionPolitica(901);
        localizacion = programa.servicio(ServicioLocalizacion.class).guardar(localizacion);
        Finca finca = programa.servicio(ServicioFinca.class).obtener(EntradaDatos.FINCA);
        finca.setIdLocalizacion(localizacion.getId());
        programa.servicio(ServicioFinca.class).actualizar(finca);
        // EntradaDatos.FINCA_SELECCIONADA gets the same location as the stored farm, so both
        // agree.
        EntradaDatos.FINCA_SELECCIONADA.setIdLocalizacion(localizacion.getId());
        razaEnFinca(programa, "H");
        // parents of pure breed in eighths, as the identification screens store it: the embryos' breed follows
        Animal toro = toroIA(programa, "T9E");
        // Breed H8 is set after saving and stored through actualizar, and the same is done for the
        // donor below.
        toro.setRaza("H8");
        programa.servicio(ServicioAnimal.class).actualizar(toro);
        Animal donadora = ReproduccionTest.vacaParida(programa, "EF-1", ReproduccionTest.fecha(2024, 1, 10));
        donadora.setRaza("H8");
        programa.servicio(ServicioAnimal.class).actualizar(donadora);
        Servicio servicio = new Servicio();
        servicio.setIdAnimal(donadora.getId());
        servicio.setFecha(ReproduccionTest.fecha(2025, 4, 1));
        servicio.setIdToro(toro.getId());
        servicio.setLactancia(2);
        // Service of EF-1 by T9E on 1 April 2025, a week before the collection typed below, in
        // lactation 2.
        programa.servicio(ServicioServicio.class).guardar(servicio);
        Funcionario recolector = new Funcionario();
        recolector.setIdFinca(EntradaDatos.FINCA);
        recolector.setTipo("Inseminador");
        recolector.setNombre("RAMON RECOLECTOR");
        // A staff member of type Inseminador, chosen later as the collector.
        programa.servicio(ServicioFuncionario.class).guardar(recolector);
        Stage ventana = programa.abrir("mostrarPantallaIdentificacionEmbrionesFinca");

        // the collection a week after the service: the donor is offered
        SaludProduccionTest.escribir(ventana, "txtFechaRecoleccion", "08/04/2025", "cboMadre");
        // no donor chosen: the screen names it
        assertEquals(List.of("Los datos mínimos necesarios para registrar el embrión no están completos. Por favor complete la información de: [Madre]."),
                disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        SaludProduccionTest.elegir(ventana, "cboMadre", "EF-1");
        // Choosing the donor fills the father field with T9E, the bull of its service.
        assertEquals("T9E", enFx(() -> ((TextField) nodo(ventana, "txtPadre")).getText()));
        SaludProduccionTest.elegir(ventana, "cboFuncionario", "RAMON RECOLECTOR");
        Spinner<Integer> buenos = nodo(ventana, "spinnerBuenos");
        // Good embryos are raised one step at a time, 1 and then 2. The table then has two rows,
        // each with a code.
        enFx(() -> buenos.getValueFactory().setValue(1));
        enFx(() -> buenos.getValueFactory().setValue(2));
        TableView<EmbrionesVacaModelo> tabla = nodo(ventana, "tablaEmbriones");
        List<String> codigos = enFx(() -> tabla.getItems().stream().map(EmbrionesVacaModelo::getCodigo).collect(Collectors.toList()));
        assertEquals(2, codigos.size());
        // the stage and grade chosen in each row's cells
        enFx(() -> {
            for (int fila = 0; fila < 2; fila++) {
                for (int columna : new int[] {1, 2}) {
                    @SuppressWarnings("unchecked")
                    TableColumn<EmbrionesVacaModelo, String> tc = (TableColumn<EmbrionesVacaModelo, String>) tabla.getColumns().get(columna);
                    // Each of columns 1 and 2 edits through a ComboBoxTableCell, whose options
                    // come from a cell made by the column's own factory. The first option is
                    // taken.
                    String opcion = ((ComboBoxTableCell<EmbrionesVacaModelo, String>) tc.getCellFactory().call(tc)).getItems().get(0);
                    // An edit-commit event fired at the column runs its onEditCommit handler for
                    // row fila, as finishing an edit in the cell would.
                    Event.fireEvent(tc, new TableColumn.CellEditEvent<>(tabla, new TablePosition<>(tabla, fila, tc),
                            TableColumn.editCommitEvent(), opcion));
                }
            }
        });
        // Saving all rows raises one message, and this one ends in a period, unlike the
        // imported-embryo screen's message.
        assertEquals(List.of("Se guardó el registro correctamente."), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        // Each generated code is re-read: donor, bull, country, breed H8 and collection date must
        // come from the screen.
        for (String codigo : codigos) {
            Embrion embrion = programa.servicio(ServicioEmbrion.class).obtenerEmbrionPorCodigo(codigo, EntradaDatos.FINCA);
            assertEquals("EF-1", embrion.getMadre());
            assertEquals("T9E", embrion.getPadre());
            assertEquals("CRI", embrion.getPais());
            assertEquals("H8", embrion.getRaza());
            assertEquals(ReproduccionTest.fecha(2025, 4, 8), embrion.getRecolectado());
        }
    }

    /**
     * Opens a menu entry from a main window built by the test's own injector: the program's API bindings and
     * sign-in, with a licence service of the test that hands the screen a licence of that country (the REST
     * stand-in refuses every licence request).
     */
    static Stage abrirConLicencia(Programa programa, String metodo, String pais) throws Exception {
        // The licence answered for EntradaDatos.LICENCIA_CODIGO, carrying the country asked for.
        Licencia licencia = new Licencia();
        licencia.setCodigo(EntradaDatos.LICENCIA_CODIGO);
        licencia.setPais(pais);
        // A dynamic proxy answers only obtenerPorCodigo called with that code. Any other code or
        // any other method throws UnsupportedOperationException. Object methods such as toString
        // and hashCode also reach this handler, so they throw too.
        ServicioLicencia licencias = (ServicioLicencia) Proxy.newProxyInstance(ServicioLicencia.class.getClassLoader(),
                new Class<?>[] {ServicioLicencia.class}, (proxy, m, argumentos) -> {
                    if (m.getName().equals("obtenerPorCodigo") && licencia.getCodigo().equals(argumentos[0])) {
                        return licencia;
                    }
                    throw new UnsupportedOperationException(m.getName());
                });
        // APIModule's bindings are kept, with two overridden: the licences above, and the
        // CognitoServicioAPI instance of the running program, so the sign-in is the one programa
        // already has.
        Injector injector = Guice.createInjector(Modules.override(new APIModule()).with(enlace -> {
            enlace.bind(ServicioLicencia.class).toInstance(licencias);
            enlace.bind(CognitoServicioAPI.class).toInstance(programa.servicio(CognitoServicioAPI.class));
        }), new JacksonModule(), new RetrofitModule());
        PrincipalControlador principal = enFx(() -> {
            // The main window's loader comes from this injector rather than from the program's.
            FXMLLoader cargador = injector.getInstance(FXMLLoader.class);
            Stage stage = new Stage();
            stage.setScene(new Scene(cargador.load(Programa.class.getResourceAsStream(
                    "/com/fennemex/vampp/controlador/PrincipalControlador.fxml"))));
            // The application stylesheet is added to the scene before it is shown.
            stage.getScene().getStylesheets().add("/styles/Styles.css");
            stage.show();
            return cargador.<PrincipalControlador>getController();
        });
        // The windows open before the menu entry runs are handed to Programa.esperarVentana, whose
        // result is the screen returned.
        List<Window> antes = Programa.ventanas();
        enFx(() -> {
            try {
                // The menu method is looked up by name with one ActionEvent parameter and invoked
                // as the menu would invoke it. Reflection errors fail the call as
                // IllegalStateException.
                PrincipalControlador.class.getMethod(metodo, ActionEvent.class).invoke(principal, new ActionEvent());
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        });
        return Programa.esperarVentana(antes);
    }

    @Test
    void seleccionDeRazasGuardaLaRazaDeLaFinca() throws Exception {
        Programa programa = Programa.iniciar();
        Stage ventana = programa.abrir("mostrarPantallaSeleccionRazas");

        ListView<Seleccion> sistema = nodo(ventana, "lvRazasSistema");
        // Solo click is turned off before the list's click handler is called.
        enFx(() -> {
            ((CheckBox) nodo(ventana, "chkSoloClick")).setSelected(false);
            // Breed SM is picked by its id from the system's breeds.
            sistema.getSelectionModel().select(sistema.getItems().stream()
                    .filter(s -> "SM".equals(s.getId())).findFirst().orElseThrow());
            // Called directly with a null event, which works only while the handler does not read
            // its event.
            sistema.getOnMouseClicked().handle(null);
        });
        // Incluir moves SM to the farm's breeds, and Aceptar saves exactly that one breed.
        enFx(((Button) nodo(ventana, "btnIncluirRaza"))::fire);
        assertEquals(List.of("Se guardaron 1 razas."), disparar(boton(ventana, "Aceptar")::fire));

        // SM must then be among the farm's breeds.
        assertTrue(programa.servicio(ServicioGrupoRacial.class).consultarPorFinca(EntradaDatos.FINCA)
                .stream().anyMatch(s -> "SM".equals(s.getId())));
    }

    @Test
    void identificacionDeFuncionariosGuardaElInseminador() throws Exception {
        Programa programa = Programa.iniciar();
        Stage ventana = programa.abrir("mostrarPantallaIdentificacionFuncionario");

        enFx(() -> ((TextField) nodo(ventana, "txtCodigo")).setText("IJ2"));
        enFx(() -> ((TextField) nodo(ventana, "txtNombre")).setText("Pedro Mora"));
        enFx(() -> ((TextField) nodo(ventana, "txtIdentificacion")).setText("1-0101-0101"));
        // The staff member is stored as type Inseminador under code IJ2.
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(boton(ventana, "Aceptar")::fire));

        TableView<FuncionarioModelo> tabla = nodo(ventana, "tablaFuncionarios");
        assertTrue(enFx(() -> tabla.getItems().stream().anyMatch(f -> "IJ2".equals(f.getCodigo()))));
        // The name is stored in upper case: Pedro Mora comes back as PEDRO MORA.
        assertEquals("PEDRO MORA", programa.servicio(ServicioFuncionario.class)
                .obtenerPorCodigoTipo(EntradaDatos.FINCA, "IJ2", "Inseminador").getNombre());
    }

    @Test
    void asociacionDeRazaGuardaLaAsociacion() throws Exception {
        Programa programa = Programa.iniciar();
        // Two breeds of the farm, so the combo has a choice, and J is the one associated.
        razaEnFinca(programa, "BR");
        GrupoRacial raza = razaEnFinca(programa, "J");
        Stage ventana = programa.abrir("mostrarPantallaIdentificacionAsociacionRaza");

        ComboBox<Seleccion> razas = nodo(ventana, "cboRazaAsociacion");
        enFx(() -> razas.getSelectionModel().select(razas.getItems().stream()
                .filter(s -> "J".equals(s.getId())).findFirst().orElseThrow()));
        enFx(() -> ((TextField) nodo(ventana, "txtNombreAsociacion")).setText("Asociación Jersey"));
        enFx(() -> ((TextField) nodo(ventana, "txtNombreFinca")).setText("La Esperanza"));
        // Farm number 77 is typed as text and stored as the number 77.
        enFx(() -> ((TextField) nodo(ventana, "txtNumeroFinca")).setText("77"));
        enFx(() -> ((TextField) nodo(ventana, "txtPrefijo")).setText("ESP"));
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(boton(ventana, "Aceptar")::fire));

        // The association is found through the breed's id.
        AsociacionRaza asociacion = programa.servicio(ServicioAsociacionRaza.class).obtenerPorGrupoRacial(raza.getId());
        assertEquals("Asociación Jersey", asociacion.getNombreAsociacion());
        assertEquals(77, asociacion.getNumeroFinca());
    }

    /** The farm's breed with that code, stored through the program's service when the farm lacks it. */
    static GrupoRacial razaEnFinca(Programa programa, String codigo) {
        ServicioGrupoRacial servicio = programa.servicio(ServicioGrupoRacial.class);
        // Looked up by code only. Saving only when the breed is missing lets several tests ask for
        // the same breed without storing it twice.
        GrupoRacial raza = servicio.obtenerPorFincaRaza(codigo);
        if (raza == null) {
            raza = new GrupoRacial();
            raza.setIdFinca(EntradaDatos.FINCA);
            raza.setCodigo(codigo);
            raza = servicio.guardar(raza);
        }
        return raza;
    }

    /** An artificial-insemination bull of the farm, stored through the program's service. */
    static Animal toroIA(Programa programa, String codigo) {
        // Breed H, born 1 May 2018, of type ANIMAL_TOROIA. The saved entity is returned, carrying
        // its id.
        Animal toro = new Animal();
        toro.setCodigo(codigo);
        toro.setNombre("Toro " + codigo);
        toro.setIdFinca(EntradaDatos.FINCA);
        toro.setRaza("H");
        toro.setIdTipoAnimal(EntradaDatos.ANIMAL_TOROIA);
        toro.setNacimiento(ReproduccionTest.fecha(2018, 5, 1));
        return programa.servicio(ServicioAnimal.class).guardar(toro);
    }

    static Button boton(Stage ventana, String texto) throws Exception {
        // Searches every node with style class button and takes the first whose text matches. A
        // non-Button node with that class would fail the cast, and no match fails with
        // NoSuchElementException.
        return enFx(() -> (Button) ventana.getScene().getRoot().lookupAll(".button").stream()
                .filter(b -> texto.equals(((Button) b).getText())).findFirst().orElseThrow());
    }
}
