/*
 * Exercises the administration screens against the back end that Programa starts once per JVM.
 * Each test stores its data through the injected services, or through plain SQL on the JDBC URL in
 * the javax.persistence.jdbc.url property. It then opens a screen through a PrincipalControlador
 * menu method with Programa.abrir and drives the controls on the FX thread. Finally it checks both
 * the dialog texts that disparar collects and what the services read back. Tests share the
 * EntradaDatos statics and the back end's rows, so helpers give each new farm its own number and
 * reset the signed-in user's profile where a screen needs it.
 */
package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Licencia;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.MetasModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioMetaFinca;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPrincipioActivo;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioUsuario;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.servicio.ServicioVaca;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Administrador: fincas, usuarios, configuración, animales, botiquín, licencia. */
class AdministradorTest {

    /**
     * Shared by every test here and the same instance that other test classes get from
     * Programa.iniciar.
     */
    private static Programa programa;

    @BeforeAll
    static void iniciar() throws Exception {
        programa = Programa.iniciar();
    }

    @Test
    void borrarUnaFincaConSuClave() throws Exception {
        Finca nueva = new Finca();
        nueva.setNombre("Finca Vieja");
        nueva.setCodigo("clave7");
        nueva.setNumero(77);
        nueva.setTipo("L");
        nueva.setIdEspecie(1);
        nueva.setFechaActualizacion(new Date());
        // guardarFinca returns the stored farm with its id; the access row below gives the
        // signed-in user access type 1 to it.
        Finca vieja = programa.servicio(ServicioFinca.class).guardarFinca(nueva);
        UsuarioFinca acceso = new UsuarioFinca();
        acceso.setIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
        acceso.setIdFinca(vieja.getId());
        acceso.setTipoAcceso(1);
        programa.servicio(ServicioUsuarioFinca.class).guardar(acceso);

        Stage ventana = programa.abrir("mostrarPantallaBorrarFinca");
        elegir(ventana, "cmbFinca", "Finca Vieja");
        assertEquals("Finca Vieja", enFx(() -> ((TextField) nodo(ventana, "txtNombre")).getText()));
        // The key typed equals the code stored on the farm above.
        enFx(() -> ((TextField) nodo(ventana, "txtClaveAcceso")).setText("clave7"));
        // disparar answers each dialog with its first button, so both confirmations are accepted
        // and the third text is the outcome message.
        assertEquals(List.of("¿En realidad desea borrar todos los datos de esta finca?",
                "¿Iniciar el borrado de todos los datos de la finca?",
                "Todos los datos de la finca fueron borrados de la base de datos."),
                disparar(((Button) nodo(ventana, "btnEliminar"))::fire));
        // A null read from the service shows that the farm is gone from the back end, not only
        // from the screen.
        assertNull(programa.servicio(ServicioFinca.class).obtener(vieja.getId()));
    }

    @Test
    void borrarUnAnimal() throws Exception {
        Animal a = new Animal();
        a.setCodigo("BA-1");
        a.setNombre("Borrable");
        // About 800 days before now. The L makes the product long: 800 × 86 400 000 = 69 120 000
        // 000, which would overflow int.
        a.setNacimiento(new Date(System.currentTimeMillis() - 800L * 86_400_000L));
        a.setRaza("H8");
        a.setIdFinca(EntradaDatos.FINCA);
        a.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
        Animal animal = programa.servicio(ServicioAnimal.class).guardar(a);
        // A Vaca row linked by the stored animal's id, with no calvings yet.
        Vaca vaca = new Vaca();
        vaca.setIdAnimal(animal.getId());
        vaca.setNumeroPartos(0);
        programa.servicio(ServicioVaca.class).guardar(vaca);

        Stage ventana = programa.abrir("mostrarPantallaBorrarAnimal");
        elegir(ventana, "cmbCodigo", "BA-1");
        assertEquals(List.of("En realidad desea borrar todos los datos del animal?",
                "El animal ha sido eliminado correctamente."), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        // After deletion, txtUltimoAnimal shows the code of the animal just removed.
        assertEquals("BA-1", enFx(() -> ((TextField) nodo(ventana, "txtUltimoAnimal")).getText()));
        assertNull(programa.servicio(ServicioAnimal.class).obtenerPorId(animal.getId()));
    }

    @Test
    void ingresoDeLicenciaInformaQueNoSeGuardo() throws Exception {
        // the licence administrator's licence, which LoginControlador sets from the signed-in licence
        EntradaDatos.LICENCIA_CODIGO = "CR000";
        Stage ventana = programa.abrir("mostrarPantallaIngresoLicenciaUsuario");
        // Each call ends by focusing the next field, as tabbing would, so the field is left before
        // the next one is typed.
        escribir(ventana, "txtCodigo", "PA123", "txtPropietario");
        escribir(ventana, "txtPropietario", "Juan Prueba", "txtCuenta");
        escribir(ventana, "txtCuenta", "juanp", "txtFechaCompra");
        escribir(ventana, "txtFechaCompra", "01/01/2026", "txtFechaRenovacion");
        escribir(ventana, "txtFechaRenovacion", "01/07/2026", "txtFechaVencimiento");
        escribir(ventana, "txtFechaVencimiento", "31/12/2027", "txtDireccion");
        escribir(ventana, "txtDireccion", "Ciudad de Panamá", "txtIdDistribucionPolitica");
        escribir(ventana, "txtIdDistribucionPolitica", "1", "txtTelefono");
        elegir(ventana, "cboPais", "Panamá");
        // The only text collected is the failure message, and disparar answers it with its first
        // button.
        assertEquals(List.of("No fue posible guardar la licencia."), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
    }

    @Test
    void configuracionDelSistemaGuardaLasOpciones() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaConfiguracionSistema");
        Spinner<Integer> pesoMeta = nodo(ventana, "spPesoMetaRazaGrande");
        // Raised through the value factory, then read back on the next line, so the expected value
        // is whatever the spinner actually holds after any clamping to its range.
        enFx(() -> pesoMeta.getValueFactory().setValue(pesoMeta.getValue() + 15));
        int esperado = enFx(pesoMeta::getValue);
        // a setting whose name holds "%" (36: the replacements' growth deviation limit)
        Spinner<Integer> crecimiento = nodo(ventana, "spLimiteCrecimientoReemplazo");
        enFx(() -> crecimiento.getValueFactory().setValue(crecimiento.getValue() + 5));
        int limite = enFx(crecimiento::getValue);
        // An empty list means that Guardar opened no dialog within disparar's two-second window.
        assertEquals(List.of(), disparar(boton(ventana, "Guardar")::fire));

        assertEquals(String.valueOf(esperado), programa.servicio(ServicioConfiguracion.class)
                .obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, "34").getValorEstandar());
        assertEquals(String.valueOf(limite), programa.servicio(ServicioConfiguracion.class)
                .obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, "36").getValorEstandar());
        // Saving also refreshes the static copy in EntradaDatos, which is kept as a String.
        assertEquals(String.valueOf(esperado), EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES);
    }

    @Test
    void valoresMetaGuardaLaMetaEditada() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaValoresMeta");
        // the catalogue's third group shows first
        assertEquals("Crecimiento", enFx(() -> ((ComboBox<Seleccion>) nodo(ventana, "cmbGrupo")).getValue().getDescripcion()));
        TableView<MetasModelo> tabla = nodo(ventana, "tablaMetas");
        // The group shown first has a single goal row.
        assertEquals(List.of(">700 g"), enFx(() -> tabla.getItems().stream().map(MetasModelo::getDescripcion).toList()));
        // a new value typed into the goal's cell, then Aceptar
        enFx(() -> {
            // Column 4 is the goal's value. The commit event is fired straight at the column for
            // row 0 with 750.0, as a finished cell edit would be.
            TableColumn<MetasModelo, Double> valor = (TableColumn<MetasModelo, Double>) tabla.getColumns().get(4);
            Event.fireEvent(valor, new TableColumn.CellEditEvent<>(tabla, new TablePosition<>(tabla, 0, valor), TableColumn.editCommitEvent(), 750.0));
        });
        // The dialog texts are not checked here; only the stored value below is.
        disparar(boton(ventana, "Aceptar")::fire);

        // The edited value is read back from the back end by the goal's name.
        assertEquals(750.0, programa.servicio(ServicioMetaFinca.class).obtenerPorNombre("Ganancia peso diaria").getValor());
    }

    @Test
    void gestionDeUsuariosModificaElColaborador() throws Exception {
        // the signed-in user is the licence's holder; the menus of the stand-in's catalogue get the holder's profile
        EntradaDatos.USUARIO_SISTEMA.setPerfil("Titular");
        // Plain JDBC with user "sa" and an empty password on the persistence unit's URL. The
        // UPDATE gives menus without a profile profile 1, and the INSERT adds four menu rows with
        // that profile.
        try (Connection c = DriverManager.getConnection(System.getProperty("javax.persistence.jdbc.url"), "sa", "")) {
            c.createStatement().execute("UPDATE VAMPP.Menu SET Perfil = 1 WHERE Perfil IS NULL");
            c.createStatement().execute("INSERT INTO VAMPP.Menu (Codigo, Nombre, TipoFinca, Perfil) VALUES"
                    + " ('A', 'Archivo', 'LDCE', 1), ('D', 'Digitación', 'LDCE', 1), ('D1', 'Inventario animal', 'LDCE', 1),"
                    + " ('D11', 'Hembras', 'LDCE', 1)");
        }
        Usuario colaborador = new Usuario();
        colaborador.setCuenta("pedro");
        colaborador.setClave("pedro");
        colaborador.setNombre("Pedro Ordeño");
        colaborador.setCorreo("pedro@vampp.local");
        colaborador.setTelefono("2222-0000");
        colaborador.setPerfil("Colaborador");
        colaborador.setIdLicencia(EntradaDatos.USUARIO_SISTEMA.getIdLicencia());
        colaborador.setFincasPorNumero(false);
        // guardarUsuario returns the stored user, whose id is needed for the access check at the
        // end.
        colaborador = programa.servicio(ServicioUsuario.class).guardarUsuario(colaborador);

        Stage ventana = programa.abrir("mostrarPantallaGestionUsuarios");
        elegir(ventana, "cboCodigoUsuario", "pedro");
        // A fixed half-second pause before reading the user's name that the screen fills after the
        // selection.
        Thread.sleep(500);
        assertEquals("Pedro Ordeño", enFx(() -> ((TextField) nodo(ventana, "txtNombreUsuario")).getText()));
        enFx(() -> ((TextField) nodo(ventana, "txtTelefono")).setText("8888-1234"));
        ListView<Seleccion> fincas = nodo(ventana, "lvFincas");
        // The list entry is chosen by farm id; orElseThrow fails the test if the current farm is
        // not listed.
        enFx(() -> fincas.getSelectionModel().select(fincas.getItems().stream()
                .filter(f -> EntradaDatos.FINCA.equals(f.getId())).findFirst().orElseThrow()));
        assertEquals(List.of("Se guardó la información del usuario correctamente."), disparar(boton(ventana, "Aceptar")::fire));

        assertEquals("8888-1234", programa.servicio(ServicioUsuario.class).obtenerPorCuenta("pedro").getTelefono());
        // After saving, the collaborator must have exactly one farm access: the current farm.
        assertEquals(List.of(EntradaDatos.FINCA), programa.servicio(ServicioUsuarioFinca.class).obtenerFincas(colaborador.getId())
                .stream().map(UsuarioFinca::getIdFinca).toList());
    }

    @Test
    void botiquinGuardaLaVacuna() throws Exception {
        // an active agent of the back end's catalogue (no service stores it)
        try (Connection c = DriverManager.getConnection(System.getProperty("javax.persistence.jdbc.url"), "sa", "")) {
            c.createStatement().execute("INSERT INTO VAMPP.CatalogoPrincipioActivo (Nombre, Agente, TipoAgente)"
                    + " VALUES ('Virus rábico inactivado', TRUE, 'Viral')");
        }
        Stage ventana = programa.abrir("mostrarPantallaBotiquinDeLaFinca");
        // The radio is fired rather than selected, so that its action handler runs.
        enFx(() -> ((RadioButton) nodo(ventana, "rbVacuna")).fire());
        escribir(ventana, "txtProducto", "Rabivac", "txtAreaDescripcion");
        ComboBox<Seleccion> aplicacion = nodo(ventana, "cmbAplicacion");
        enFx(() -> aplicacion.getSelectionModel().select(0));
        ListView<Seleccion> principios = nodo(ventana, "lvPrincipiosActivos");
        enFx(() -> principios.getSelectionModel().select(0));
        // btnIncluir adds the selected active agent to the product.
        enFx(((Button) nodo(ventana, "btnIncluir"))::fire);
        Button siguiente = nodo(ventana, "btnSiguiente");
        for (int i = 0; i < 3; i++) {
            // The first three Siguiente clicks go through enFx, which waits for fire to return.
            // The fourth goes through disparar, because it shows the save message and must be
            // answered.
            enFx(siguiente::fire);
        }
        assertEquals(List.of("Se guardó el producto correctamente."), disparar(siguiente::fire));

        Seleccion vacuna = programa.servicio(ServicioProducto.class).obtenerVacunasFinca(EntradaDatos.FINCA).stream()
                .filter(p -> "Rabivac".equalsIgnoreCase(p.getDescripcion())).findFirst().orElseThrow();
        // Exactly one active agent is linked to the stored vaccine.
        assertEquals(1, programa.servicio(ServicioPrincipioActivo.class).obtenerPorIdProducto((Integer) vacuna.getId()).size());
    }

    @Test
    void accesoAFincasDaAlColaboradorLasFincasElegidas() throws Exception {
        // the licence holder's profile, in the back end and as signed in; a collaborator of the licence; a second farm
        titular();
        Usuario colaborador = new Usuario();
        colaborador.setCuenta("rosa");
        colaborador.setNombre("Rosa Vargas");
        colaborador.setCorreo("rosa@vampp.local");
        colaborador.setPerfil("Colaborador");
        colaborador.setIdLicencia(EntradaDatos.USUARIO_SISTEMA.getIdLicencia());
        colaborador.setFincasPorNumero(false);
        colaborador = programa.servicio(ServicioUsuario.class).guardarUsuario(colaborador);
        Finca palmas = fincaDelTitular("Las Palmas", 78);
        Finca roble = fincaDelTitular("El Roble", 79);
        // Access type 0 to the current farm and to El Roble; Las Palmas gets no access yet.
        for (Integer finca : List.of(EntradaDatos.FINCA, roble.getId())) {
            UsuarioFinca acceso = new UsuarioFinca();
            acceso.setIdUsuario(colaborador.getId());
            acceso.setIdFinca(finca);
            acceso.setTipoAcceso(0);
            programa.servicio(ServicioUsuarioFinca.class).guardar(acceso);
        }
        // a user of the Dos Pinos licence
        Usuario dosPinos = new Usuario();
        dosPinos.setCuenta("planta");
        dosPinos.setNombre("Planta Dos Pinos");
        dosPinos.setCorreo("planta@vampp.local");
        dosPinos.setPerfil("Colaborador");
        // A licence id one above the holder's, so this user belongs to another licence.
        dosPinos.setIdLicencia(EntradaDatos.USUARIO_SISTEMA.getIdLicencia() + 1);
        dosPinos.setFincasPorNumero(false);
        programa.servicio(ServicioUsuario.class).guardarUsuario(dosPinos);

        // the licences the screen reads: the holder's (CRIPAS, licence 1 as the screen takes it) and Dos Pinos
        Licencia cripas = ArchivoTest.licencia(EntradaDatos.USUARIO_SISTEMA.getIdLicencia(), "CR000", 10);
        Stage ventana = ArchivoTest.abrirConLicencia(programa, "mostrarPantallaAccesoFincas", cripas,
                ArchivoTest.licencia(EntradaDatos.USUARIO_SISTEMA.getIdLicencia() + 1, "DP000", 10));
        TextField cuenta = nodo(ventana, "txtCuenta");
        // The field gets focus before the text is set, so moving focus to txtNombreUsuario through
        // disparar makes it lose focus and the lookup's message is collected.
        enFx(() -> {
            cuenta.requestFocus();
            cuenta.setText("nadie");
        });
        assertEquals(List.of("No se encuentra un usuario con la cuenta nadie"),
                disparar(nodo(ventana, "txtNombreUsuario")::requestFocus));
        escribir(ventana, "txtCuenta", "rosa", "txtNombreUsuario");
        assertEquals("Rosa Vargas", enFx(() -> ((TextField) nodo(ventana, "txtNombreUsuario")).getText()));
        ListView<Seleccion> fincas = nodo(ventana, "lvFincas");
        // The collaborator's saved accesses come up already selected in the list.
        assertEquals(Set.of(EntradaDatos.FINCA, roble.getId()), enFx(() -> fincas.getSelectionModel().getSelectedItems()
                .stream().map(Seleccion::getId).collect(Collectors.toSet())));
        // El Roble out, Las Palmas in
        enFx(() -> {
            // clearSelection takes an index, hence indexOf on the matching item.
            fincas.getSelectionModel().clearSelection(fincas.getItems().indexOf(fincas.getItems().stream()
                    .filter(f -> roble.getId().equals(f.getId())).findFirst().orElseThrow()));
            fincas.getSelectionModel().select(fincas.getItems().stream()
                    .filter(f -> palmas.getId().equals(f.getId())).findFirst().orElseThrow());
        });
        List<Integer> elegidas = List.of(EntradaDatos.FINCA, palmas.getId());
        // Saving yields two messages, each answered with its first button.
        assertEquals(List.of("Se guardó el acceso a fincas correctamente.", "Se concedió acceso a CRIPAS"),
                disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        List<UsuarioFinca> accesos = programa.servicio(ServicioUsuarioFinca.class).obtenerFincas(colaborador.getId());
        assertEquals(Set.copyOf(elegidas), accesos.stream().map(UsuarioFinca::getIdFinca).collect(Collectors.toSet()));
        assertTrue(accesos.stream().allMatch(a -> a.getTipoAcceso() == 0));
        // The licence object handed to the screen is checked in place: it now has CRIPAS access
        // marked.
        assertTrue(cripas.getAccesoCripas());
        // Aceptar again on the cleared form (no farm chosen) leaves the collaborator's access as saved
        List<String> otraVez = disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
        // Equality of the two lists shows that the second Aceptar added, removed and changed no
        // access rows.
        assertEquals(accesos, programa.servicio(ServicioUsuarioFinca.class).obtenerFincas(colaborador.getId()));
        assertEquals(List.of("Se concedió acceso a CRIPAS"), otraVez);
        enFx(ventana::close);
    }

    @Test
    void accesoAFincasSinUsuariosCripasNoMarcaCripas() throws Exception {
        // the licence holder, under a licence of its own; the CRIPAS licence is one no user of the farms has
        titular();
        // Three licences: the holder's own (TL000), one with id +1 and the CR000 licence with id
        // +2.
        Stage ventana = ArchivoTest.abrirConLicencia(programa, "mostrarPantallaAccesoFincas",
                ArchivoTest.licencia(EntradaDatos.USUARIO_SISTEMA.getIdLicencia(), "TL000", 10),
                ArchivoTest.licencia(EntradaDatos.USUARIO_SISTEMA.getIdLicencia() + 1, "DP000", 10),
                ArchivoTest.licencia(EntradaDatos.USUARIO_SISTEMA.getIdLicencia() + 2, "CR000", 10));
        CheckBox cripas = nodo(ventana, "chkAccesoCripas");
        // assertEquals with false fails on any other value, so a null from isSelected would not
        // pass.
        assertEquals(false, enFx(cripas::isSelected));
        enFx(ventana::close);
    }

    @Test
    void resumenMensualDelHatoPorMes(@TempDir Path carpeta) throws Exception {
        // a farm of its own (the herd of the other tests stays out), with the standard settings as a new farm gets them
        // (the summary reads 69, 50 days, and 6, 15 months)
        Finca finca = fincaDelTitular("Hato Mensual", 81);
        // Gives the new farm the standard settings, which the summary reads.
        programa.servicio(ServicioConfiguracion.class).copiarConfiguracionEstandar(finca.getId());
        // RM1 milks all of March and April, is weighed once a month and conceives in March; RM2 has been dry
        // since February and is served in vain in April; RM3 is a heifer
        Animal lechera = hembraDe(finca, "RM1", "2020-01-01", 1);
        parto(lechera, "2025-01-10");
        servicio(lechera, "2025-03-20", "+");
        pesaDeLeche(lechera, "2025-03-15", 30.0);
        pesaDeLeche(lechera, "2025-04-15", 26.0);
        Animal seca = hembraDe(finca, "RM2", "2020-01-01", 1);
        // This calving in 2024 and the drying in February 2025 leave RM2 dry through March and
        // April.
        parto(seca, "2024-05-01");
        Secado secado = new Secado();
        secado.setIdAnimal(seca.getId());
        secado.setFecha(dia("2025-02-01"));
        secado.setLactancia(1);
        programa.servicio(ServicioSecado.class).guardar(secado);
        servicio(seca, "2025-04-10", "-");
        // A female with no calvings, counted as the herd's replacement.
        hembraDe(finca, "RM3", "2023-06-01", 0);

        Stage ventana = programa.abrir("mostrarPantallaResumenMensualHato");
        Stage seleccion = moverFinca(ventana, f -> finca.getId().equals(f.getId()));
        // Aceptar in the selection window applies the farm that was moved over.
        enFx(boton(seleccion, "Aceptar")::fire);

        escribir(ventana, "txtFechaDesde", "01/03/2025", "txtFechaHasta");
        TextField hasta = nodo(ventana, "txtFechaHasta");
        // A date earlier than the 01/03/2025 start, so the check on leaving the field rejects it
        // and empties the field.
        enFx(() -> hasta.setText("28/02/2025"));
        assertEquals(List.of("La fecha final debe ser posterior a la fecha inicial 28/02/2025"),
                disparar(nodo(ventana, "btnMostrar")::requestFocus));
        assertEquals("", enFx(() -> hasta.getText()));
        escribir(ventana, "txtFechaHasta", "15/04/2025", "btnMostrar");
        // The end date is moved to the end of its month: 15/04/2025 becomes 30/04/2025.
        assertEquals("30/04/2025", enFx(() -> hasta.getText()));
        // An empty list means that Mostrar opened no dialog.
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));

        TableView<ResumenMensualHatoControlador.FilaTabla> tabla = nodo(ventana, "tablaParametros");
        // Rows are keyed by name, or by description when there is no name. toMap throws on a
        // duplicate key, so every row must have a distinct key. Columns 1 and 2 are March and
        // April.
        Map<Object, List<Object>> filas = enFx(() -> tabla.getItems().stream().collect(Collectors.toMap(
                f -> f.getNombre() != null ? f.getNombre() : f.getDescripcion(), f -> Arrays.asList(f.getValor(1), f.getValor(2)))));
        assertEquals(List.of("Marzo", "Abril"), filas.get("Mes"));
        // Some rows hold strings and others integers, and assertEquals compares them exactly, so
        // "1" and 1 differ.
        assertEquals(List.of("2", "2"), filas.get("Vacas"));
        assertEquals(List.of("1", "1"), filas.get("VacasLactantes"));
        assertEquals(List.of("1", "1"), filas.get("VacasSecas"));
        assertEquals(List.of("1", "1"), filas.get("Reemplazos"));
        // RM1's "+" service in March counts in March only; RM2's "-" service in April counts as
        // served but not pregnant.
        assertEquals(List.of(1, 0), filas.get("VacasPreñadas"));
        assertEquals(List.of(1, 1), filas.get("VacasServidas"));
        // The averages of the last weighing equal the single cow's kilos: 30 in March and 26 in
        // April.
        assertEquals(List.of("30", "26"), filas.get("PromedioUltimaPesa"));
        assertEquals(List.of(1, 1), filas.get("PesasDeLeche"));
        assertEquals(List.of(1, 1), filas.get("VacasEnLaPesa"));

        // the table saved as XML through the desktop's save dialog: the farm, one Fecha per month with its rows
        Path archivo = carpeta.resolve("resumen.xml");
        // dispararEligiendo types the path into the desktop's save dialog and returns the
        // program's messages after the file is chosen.
        assertEquals(List.of("Se creó el archivo con éxito."),
                Programa.dispararEligiendo(((Button) nodo(ventana, "btnExportarXml"))::fire, archivo));
        Element resumen = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(archivo.toFile()).getDocumentElement();
        NodeList fincasXml = resumen.getElementsByTagName("Finca");
        assertEquals(1, fincasXml.getLength());
        // the farm as the month columns head it (its number)
        assertEquals("81", fincasXml.item(0).getFirstChild().getNodeValue().trim());
        assertEquals("81", enFx(() -> tabla.getColumns().get(1).getText()));
        NodeList meses = resumen.getElementsByTagName("Fecha");
        assertEquals(2, meses.getLength());
        for (int i = 0; i < 2; i++) {
            Element mes = (Element) meses.item(i);
            // Months are written as name/year, one Fecha element per column in table order.
            assertEquals(List.of("Marzo/2025", "Abril/2025").get(i), mes.getFirstChild().getNodeValue().trim());
            assertEquals("2", mes.getElementsByTagName("Vacas").item(0).getTextContent());
            assertEquals("1", mes.getElementsByTagName("VacasLactantes").item(0).getTextContent());
            assertEquals(List.of("1", "0").get(i), mes.getElementsByTagName("VacasPreñadas").item(0).getTextContent());
            assertEquals(List.of("30", "26").get(i), mes.getElementsByTagName("PromedioUltimaPesa").item(0).getTextContent());
            // No farm parameter element is written inside a month.
            assertEquals(0, mes.getElementsByTagName("ParametroFinca").getLength());
        }
        // the screen's table is left as it was
        assertEquals(filas.size(), enFx(() -> tabla.getItems().size()));
        enFx(ventana::close);
    }

    @Test
    void resumenMensualDelHatoConServiciosSinPartos() throws Exception {
        // a farm whose only event is a heifer's service: that service is its first and its last event
        Finca finca = fincaDelTitular("Hato Sin Partos", 82);
        programa.servicio(ServicioConfiguracion.class).copiarConfiguracionEstandar(finca.getId());
        // hembraDe returns the stored animal, which gets a single "+" service on 5 March.
        servicio(hembraDe(finca, "SP1", "2023-06-01", 0), "2025-03-05", "+");

        Stage ventana = programa.abrir("mostrarPantallaResumenMensualHato");
        Stage seleccion = moverFinca(ventana, f -> finca.getId().equals(f.getId()));
        enFx(boton(seleccion, "Aceptar")::fire);
        escribir(ventana, "txtFechaDesde", "01/03/2025", "txtFechaHasta");
        escribir(ventana, "txtFechaHasta", "31/03/2025", "btnMostrar");
        disparar(((Button) nodo(ventana, "btnMostrar"))::fire);

        TableView<ResumenMensualHatoControlador.FilaTabla> tabla = nodo(ventana, "tablaParametros");
        Map<Object, List<Object>> filas = enFx(() -> tabla.getItems().stream().collect(Collectors.toMap(
                f -> f.getNombre() != null ? f.getNombre() : f.getDescripcion(), f -> Arrays.asList(f.getValor(1)))));
        // With no calvings, the single service date is both the first and the last event.
        assertEquals(List.of("05/03/2025"), filas.get("FechaInicio"));
        assertEquals(List.of("05/03/2025"), filas.get("FechaUltimoEvento"));
        enFx(ventana::close);
    }

    @Test
    void cancelarLaSeleccionDeFincasNoLaAplica() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaResumenMensualHato");
        // A predicate that is always true moves over the first farm in the list.
        Stage seleccion = moverFinca(ventana, f -> true);
        enFx(boton(seleccion, "Cancelar")::fire);
        // the farm moved over and then cancelled is not taken: no farm is chosen yet
        assertEquals(List.of("Aún no ha seleccionado ninguna finca."),
                disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        enFx(ventana::close);
    }

    /** Opens the screen's farm selection and moves over (double click) the first farm that matches; returns that window. */
    private static Stage moverFinca(Stage ventana, Predicate<Seleccion> cual) throws Exception {
        List<Window> antes = Programa.ventanas();
        // Fired with runLater rather than enFx, because the selection window may block until it
        // closes; esperarVentana then finds the first new window with content.
        Platform.runLater(((Button) nodo(ventana, "btnFincas"))::fire);
        Stage seleccion = Programa.esperarVentana(antes);
        ListView<Seleccion> fincas = nodo(seleccion, "lvFincasDefinidas");
        enFx(() -> {
            fincas.getSelectionModel().select(fincas.getItems().stream().filter(cual).findFirst().orElseThrow());
            // A primary-button click with click count 1 is fired at the list after the item is
            // selected.
            fincas.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, false, null));
        });
        // An empty task queued behind the click returns only after the event work that the click
        // queued before it has run.
        enFx(() -> { });
        return seleccion;
    }

    /** Gives the signed-in user the licence holder's profile, in the back end and as signed in. */
    private static void titular() {
        // The user is read from the back end by account, so the update below works on the stored
        // row.
        Usuario titular = programa.servicio(ServicioUsuario.class).obtenerPorCuenta(EntradaDatos.USUARIO_SISTEMA.getCuenta());
        titular.setPerfil("Titular");
        programa.servicio(ServicioUsuario.class).actualizar(titular);
        // The same profile on the static signed-in user, which the screens read directly.
        EntradaDatos.USUARIO_SISTEMA.setPerfil("Titular");
    }

    private static Animal hembraDe(Finca finca, String codigo, String nacimiento, int partos) {
        Animal a = new Animal();
        a.setCodigo(codigo);
        a.setNombre(codigo);
        a.setNacimiento(dia(nacimiento));
        a.setRaza("H8");
        a.setIdFinca(finca.getId());
        a.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
        Animal animal = programa.servicio(ServicioAnimal.class).guardar(a);
        Vaca vaca = new Vaca();
        vaca.setIdAnimal(animal.getId());
        // The Vaca row carries the calving count that the summary uses to tell cows from heifers.
        vaca.setNumeroPartos(partos);
        programa.servicio(ServicioVaca.class).guardar(vaca);
        return animal;
    }

    private static void parto(Animal a, String fecha) {
        Parto parto = new Parto();
        parto.setIdAnimal(a.getId());
        // Each calving is stored as number 1, single and not an abortion.
        parto.setNumero(1);
        parto.setFecha(dia(fecha));
        parto.setAborto(false);
        parto.setGemelar(false);
        programa.servicio(ServicioParto.class).guardar(parto);
    }

    /** A service of the cow's second lactation, with the result of its diagnosis. */
    private static void servicio(Animal a, String fecha, String resultado) {
        Servicio s = new Servicio();
        s.setIdAnimal(a.getId());
        s.setFecha(dia(fecha));
        s.setLactancia(2);
        // Every service uses the unknown bull's code and lactation 2, whatever the cow's calvings.
        s.setIdToro(EntradaDatos.COD_TORO_DESCONOCIDO);
        s.setResultado(resultado);
        programa.servicio(ServicioServicio.class).guardar(s);
    }

    /** The farm's weighing day and the cow's milk on it. */
    private static void pesaDeLeche(Animal a, String fecha, double kilos) {
        FechaLeche pesaje = new FechaLeche();
        pesaje.setIdFinca(a.getIdFinca());
        pesaje.setFecha(dia(fecha));
        // The farm's weighing day is stored before the cow's milk on that same date.
        programa.servicio(ServicioFechaLeche.class).guardar(pesaje);
        Leche pesa = new Leche();
        pesa.setIdAnimal(a.getId());
        pesa.setFecha(dia(fecha));
        pesa.setKilos(kilos);
        programa.servicio(ServicioLeche.class).guardar(pesa);
    }

    private static Date dia(String fecha) {
        // Noon in the system zone: "2025-03-15" becomes 15 March at 12:00 local time, so dropping
        // the time or shifting it by less than 12 hours keeps the same calendar day.
        return Date.from(LocalDate.parse(fecha).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
    }

    /** A farm stored through the program's services, with the signed-in holder's administrator access. */
    private static Finca fincaDelTitular(String nombre, int numero) {
        // Unlike the farm deleted earlier, this one has no access code; its number appears as the
        // summary's column heading.
        Finca nueva = new Finca();
        nueva.setNombre(nombre);
        nueva.setNumero(numero);
        nueva.setTipo("L");
        nueva.setIdEspecie(1);
        nueva.setFechaActualizacion(new Date());
        Finca finca = programa.servicio(ServicioFinca.class).guardarFinca(nueva);
        UsuarioFinca acceso = new UsuarioFinca();
        acceso.setIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
        acceso.setIdFinca(finca.getId());
        // Access type 1 for the signed-in user, so the farm is offered on the screens the tests
        // open.
        acceso.setTipoAcceso(1);
        programa.servicio(ServicioUsuarioFinca.class).guardar(acceso);
        return finca;
    }

    static Button boton(Stage ventana, String texto) throws Exception {
        // The first node with the .button style class that is a Button with exactly this text;
        // orElseThrow fails when none matches.
        return enFx(() -> ventana.getScene().getRoot().lookupAll(".button").stream()
                .filter(b -> b instanceof Button && texto.equals(((Button) b).getText())).map(b -> (Button) b)
                .findFirst().orElseThrow());
    }

    static void elegir(Stage ventana, String combo, String texto) throws Exception {
        ComboBox<Seleccion> cmb = nodo(ventana, combo);
        // Items are matched by description; the AssertionError message lists the items that are
        // present.
        Seleccion item = enFx(() -> cmb.getItems().stream().filter(s -> texto.equals(s.getDescripcion())).findFirst()
                .orElseThrow(() -> new AssertionError(texto + " no está en " + cmb.getItems())));
        // Selected through disparar, so any dialog the selection opens is answered with its first
        // button instead of blocking the test.
        disparar(() -> cmb.getSelectionModel().select(item));
    }

    /** Types the text into the field and moves the focus on, as the user does. */
    static void escribir(Stage ventana, String campo, String texto, String siguiente) throws Exception {
        TextField txt = nodo(ventana, campo);
        enFx(() -> {
            // The stage takes focus first so that the field's requestFocus takes effect. Focusing
            // the next node afterwards makes the field lose focus, as leaving it by hand would.
            ventana.requestFocus();
            txt.requestFocus();
            txt.setText(texto);
            nodo(ventana, siguiente).requestFocus();
        });
    }
}
