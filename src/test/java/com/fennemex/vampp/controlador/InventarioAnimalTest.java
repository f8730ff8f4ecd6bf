/*
 * Drives the animal identification, purchase, individual exit, transfer and sale screens, then
 * checks through the services what each stored. One Programa is started for the whole class in
 * iniciar, so every record a test stores stays for the others; each test therefore uses its own
 * animal codes. Helpers type into a field and move the focus on (escribir), pick combo entries by
 * id or text (seleccionar), find buttons by their label (boton) and fill the shared identification
 * form (llenar, identificar). Exceptions thrown on the FX thread are gathered in errores. Tests
 * clear that list just before the step they check and expect it to be empty afterwards.
 */
package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.FechaPeso;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.GrupoRacial;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFechaPeso;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.servicio.ServicioVaca;

import java.text.SimpleDateFormat;
import java.util.Date;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Digitación > Inventario animal > Identificación de animales; Compra y salida de animales. */
class InventarioAnimalTest {

    static {
        // the program writes dates in Costa Rica's zone (JacksonModule)
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
    }

    /**
     * Shared by all tests and set once in iniciar, so data stored by one test is visible to the
     * next.
     */
    private static Programa programa;

    /** What the screens threw on the FX thread, which JavaFX only prints (from a listener or an action). */
    private static final List<Throwable> errores = new CopyOnWriteArrayList<>();

    /**
     * Runs once before all tests. It starts the program, hooks the FX thread's uncaught
     * exceptions, and stores the farm's breed "H" that the breed combos offer.
     */
    @BeforeAll
    static void iniciar() throws Exception {
        programa = Programa.iniciar();
        // Inside enFx the current thread is the FX thread, so the handler is set on that thread.
        // It prints each error and records it; the list is copy-on-write because the FX thread
        // adds to it while the test thread reads and clears it.
        enFx(() -> Thread.currentThread().setUncaughtExceptionHandler((hilo, error) -> {
            error.printStackTrace();
            errores.add(error);
        }));
        // the farm's breed, as "Seleccionar razas de finca" stores it
        GrupoRacial raza = new GrupoRacial();
        raza.setIdFinca(EntradaDatos.FINCA);
        raza.setCodigo("H");
        programa.servicio(ServicioGrupoRacial.class).guardar(raza);
    }

    /** Types a value into a field and leaves it for another node, as the focus listeners expect. */
    private static List<String> escribir(Stage ventana, String campo, String texto, String siguiente) throws Exception {
        // Focus and text are set in one FX call, so the field already holds focus when its text
        // changes. Focusing the next node runs through disparar, so any message the field's
        // focus-lost handling shows is returned.
        TextField txt = nodo(ventana, campo);
        enFx(() -> {
            txt.requestFocus();
            txt.setText(texto);
        });
        return disparar(nodo(ventana, siguiente)::requestFocus);
    }

    /** A female present on the farm, stored as the female identification screen stores it. */
    private static Animal hembra(String codigo, String nombre) throws Exception {
        // The female is built with birth 05/05/2021, breed H8 and the female type. The Vaca record
        // with zero calvings is stored after the animal because it needs the animal's id, and the
        // returned animal is the one the service saved, id included.
        Animal animal = new Animal();
        animal.setIdFinca(EntradaDatos.FINCA);
        animal.setCodigo(codigo);
        animal.setNombre(nombre);
        animal.setRaza("H8");
        animal.setNacimiento(new SimpleDateFormat("dd/MM/yyyy").parse("05/05/2021"));
        animal.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
        animal = programa.servicio(ServicioAnimal.class).guardar(animal);
        Vaca vaca = new Vaca();
        vaca.setIdAnimal(animal.getId());
        vaca.setNumeroPartos(0);
        programa.servicio(ServicioVaca.class).guardar(vaca);
        return animal;
    }

    private static void seleccionar(Stage ventana, String combo, Object id) throws Exception {
        // Takes the first entry whose id or description equals the given value, so a combo can be
        // picked by an Integer id or by its text. No match throws NoSuchElementException and fails
        // the test.
        ComboBox<Seleccion> cbo = nodo(ventana, combo);
        enFx(() -> cbo.getSelectionModel().select(cbo.getItems().stream()
                .filter(s -> id.equals(s.getId()) || id.equals(s.getDescripcion())).findFirst().orElseThrow()));
    }

    private static Button boton(Stage ventana, String texto) throws Exception {
        // Searches the whole scene by the button style class and the visible label. It serves
        // buttons the tests reach by their text, such as "Aceptar" or "Datos registro".
        return enFx(() -> ventana.getScene().getRoot().lookupAll(".button").stream()
                .filter(b -> texto.equals(((Button) b).getText())).map(b -> (Button) b).findFirst().orElseThrow());
    }

    /** Fills the identification form shared by the female and male screens and saves it. */
    private static List<String> identificar(Stage ventana, String numero, String nombre) throws Exception {
        llenar(ventana, numero, nombre);
        // Returns the messages the save showed.
        return disparar(boton(ventana, "Aceptar")::fire);
    }

    private static void llenar(Stage ventana, String numero, String nombre) throws Exception {
        // Each field is left for the next one in turn. The birth date is always 10/03/2022 and the
        // breed H8, and the last move goes to txtIdUnica.
        escribir(ventana, "txtNumero", numero, "txtNombre");
        escribir(ventana, "txtNombre", nombre, "txtFechaNacimiento");
        escribir(ventana, "txtFechaNacimiento", "10/03/2022", "txtRaza");
        escribir(ventana, "txtRaza", "H8", "txtIdUnica");
    }

    @Test
    void registrarHembraGuardaLaVaca() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaIdentificacionHembra");
        // a breed picked in the combo, which the form's reset after the save clears: its action runs without error
        seleccionar(ventana, "cboRaza", "H");
        // Cleared after the breed is picked, so only errors from the save and the form's reset
        // count.
        errores.clear();

        assertEquals(List.of("Se guardó el registro correctamente"), identificar(ventana, "H101", "ESTRELLA"));
        assertEquals(List.of(), errores);

        List<Animal> animales = programa.servicio(ServicioAnimal.class).consultarPorCodigo("H101", EntradaDatos.FINCA);
        // Exactly one record exists under H101, so the save ran once.
        assertEquals(1, animales.size());
        assertEquals("ESTRELLA", animales.get(0).getNombre());
        assertEquals("H8", animales.get(0).getRaza());
        assertEquals(EntradaDatos.ANIMAL_HEMBRA, animales.get(0).getIdTipoAnimal());
    }

    @Test
    void registrarHembraConEnieGuardaElNombreLimpio() throws Exception {
        // a name with Ñ keeps the text the name's listener cleans (it looped until StackOverflowError) and is saved
        Stage ventana = programa.abrir("mostrarPantallaIdentificacionHembra");

        assertEquals(List.of("Se guardó el registro correctamente"), identificar(ventana, "H102", "PEÑA"));

        // The Ñ is dropped from the name: "PEÑA" is stored as "PEA".
        assertEquals("PEA", programa.servicio(ServicioAnimal.class).consultarPorCodigo("H102", EntradaDatos.FINCA).get(0).getNombre());
    }

    @Test
    void registrarHembraCompradaGuardaElPrecioConDecimales() throws Exception {
        // the purchase window keeps the price's decimal point (1500.5 was stored as 15005)
        Stage ventana = programa.abrir("mostrarPantallaIdentificacionHembra");
        llenar(ventana, "H103", "CANELA");
        // The windows are listed before the radio fires, so esperarVentana returns the purchase
        // window.
        List<Window> antes = Programa.ventanas();
        // the origin "Compra" opens the purchase window, which waits for its answer
        Platform.runLater(((RadioButton) nodo(ventana, "radioCompra"))::fire);
        // The radio fires through runLater rather than enFx, because its action does not return
        // until the purchase window is answered. The test thread has to stay free to fill that
        // window.
        Stage datos = Programa.esperarVentana(antes);
        // The price is typed with a decimal point; the check at the end expects exactly 1500.5
        // back.
        escribir(datos, "txtPrecio", "1500.5", "txtComentario");
        escribir(datos, "txtFechaCompra", "01/10/2025", "txtComentario");
        // Accepting the purchase window lets the radio's action finish before the form's own
        // Aceptar.
        enFx(((Button) nodo(datos, "btnAceptar"))::fire);
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(boton(ventana, "Aceptar")::fire));

        Integer idCompra = programa.servicio(ServicioAnimal.class).consultarPorCodigo("H103", EntradaDatos.FINCA).get(0).getIdCompra();
        // The purchase is reached through the idCompra the animal keeps.
        assertEquals(1500.5, programa.servicio(ServicioCompra.class).obtenerPorId(idCompra).getPrecio());
    }

    @Test
    void tarjetaCompletaGuardaCadaHembra() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaTarjetaCompleta");

        // Two females go through the same window. Each pass fills the form, saves it and reopens
        // it with btnSigAnimal.
        for (String[] hembra : new String[][] {{"TC1", "ALEGRIA", "10/03/2022"}, {"TC2", "BONANZA", "15/04/2022"}}) {
            escribir(ventana, "txtNumeroIdentificacion", hembra[0], "txtNombreIdent");
            // Only on the first pass is Aceptar fired while the name is still empty.
            if (hembra[0].equals("TC1")) {
                // the name left empty: the screen names it
                assertEquals(List.of("Los datos mínimos necesarios para registrar el animal no están completos. "
                        + "Por favor complete la información de: [nombre]."), disparar(((Button) nodo(ventana, "btnAceptarIdent"))::fire));
            }
            escribir(ventana, "txtNombreIdent", hembra[1], "txtFechaNacimiento");
            escribir(ventana, "txtFechaNacimiento", hembra[2], "txtRazaIdent");
            escribir(ventana, "txtRazaIdent", "H8", "txtIdUnica");
            if (hembra[0].equals("TC2")) {
                // ten million, which the field's nine digits allow
                escribir(ventana, "txtValorIdent", "10000000", "txtIdUnica");
            }
            // The save's messages are not checked here. The code shown in txtUltAnimal proves the
            // save instead.
            disparar(((Button) nodo(ventana, "btnAceptarIdent"))::fire);
            assertEquals(hembra[0], enFx(() -> ((TextField) nodo(ventana, "txtUltAnimal")).getText()));
            // the next animal: the form opens again
            enFx(((Button) nodo(ventana, "btnSigAnimal"))::fire);
        }

        // Each stored female is checked against the same rows: name, birth date as typed, breed
        // H8, and a Vaca record with zero calvings.
        for (String[] hembra : new String[][] {{"TC1", "ALEGRIA", "10/03/2022"}, {"TC2", "BONANZA", "15/04/2022"}}) {
            Animal animal = programa.servicio(ServicioAnimal.class).consultarPorCodigo(hembra[0], EntradaDatos.FINCA).get(0);
            assertEquals(hembra[1], animal.getNombre());
            assertEquals(hembra[2], new SimpleDateFormat("dd/MM/yyyy").format(animal.getNacimiento()));
            assertEquals("H8", animal.getRaza());
            assertEquals(0, programa.servicio(ServicioVaca.class).obtenerPorIdAnimal(animal.getId()).getNumeroPartos());
        }
        // Only TC2 was given a value: 10 000 000, which has eight digits.
        assertEquals(Integer.valueOf(10000000), programa.servicio(ServicioAnimal.class)
                .consultarPorCodigo("TC2", EntradaDatos.FINCA).get(0).getValorNacimiento());
    }

    @Test
    void registrarMachoGuardaElMacho() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaIdentificacionMacho");
        // a breed picked in the combo, which the form's reset after the save clears: its action runs without error
        seleccionar(ventana, "cboRaza", "H");
        errores.clear();

        assertEquals(List.of("Se guardó el registro correctamente"), identificar(ventana, "M201", "TORNADO"));
        assertEquals(List.of(), errores);

        // The search is by code and male type, so an animal of another type with the same code
        // would not count.
        List<Animal> animales = programa.servicio(ServicioAnimal.class).consultarPorCodigoTipo("M201", EntradaDatos.FINCA, EntradaDatos.ANIMAL_MACHO);
        assertEquals(1, animales.size());
        assertEquals("TORNADO", animales.get(0).getNombre());
    }

    @Test
    void registrarToroReproductorGuardaElToro() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaIdentificacionToro");

        escribir(ventana, "txtCodigo", "T301", "txtNombre");
        escribir(ventana, "txtNombre", "RELAMPAGO", "txtFechaNacimiento");
        escribir(ventana, "txtFechaNacimiento", "01/02/2020", "txtRaza");
        // The breed field is left for the father field before saving.
        escribir(ventana, "txtRaza", "H8", "txtPadre");
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        // The reproducer bull is stored with the ANIMAL_TOROMN type.
        List<Animal> animales = programa.servicio(ServicioAnimal.class).consultarPorCodigoTipo("T301", EntradaDatos.FINCA, EntradaDatos.ANIMAL_TOROMN);
        assertEquals(1, animales.size());
        assertEquals("RELAMPAGO", animales.get(0).getNombre());
    }

    @Test
    void salidaIndividualGuardaLaSalidaDelAnimal() throws Exception {
        Animal vaca = hembra("S401", "LUNA");
        Stage ventana = programa.abrir("mostrarPantallaSalidasIndividuales");

        // The cow is picked by her id and the exit type by its text.
        seleccionar(ventana, "cmbCodigo", vaca.getId());
        seleccionar(ventana, "cboTipoSalida", "Mortalidad");
        escribir(ventana, "txtFechaSalida", "20/11/2025", "txtComentario");
        assertEquals(List.of("Datos de salida guardados"), disparar(boton(ventana, "Aceptar")::fire));

        // The exit is reached through the idSalida the animal keeps.
        Integer idSalida = programa.servicio(ServicioAnimal.class).obtenerPorId(vaca.getId()).getIdSalida();
        Salida salida = programa.servicio(ServicioSalida.class).obtenerPorId(idSalida);
        assertEquals(EntradaDatos.TIPO_SALIDA_MORTALIDAD, salida.getTipo());
        assertEquals("20/11/2025", new SimpleDateFormat("dd/MM/yyyy").format(salida.getFecha()));

        // another date and Aceptar with no animal chosen: no second exit for the same cow
        SaludProduccionTest.escribir(ventana, "txtFechaSalida", "21/11/2025", "txtComentario");
        // The second Aceptar is refused because no animal is chosen, so no second exit is made.
        assertEquals(List.of("Seleccione un animal."), disparar(boton(ventana, "Aceptar")::fire));
        // The cow still points at the first exit.
        assertEquals(idSalida, programa.servicio(ServicioAnimal.class).obtenerPorId(vaca.getId()).getIdSalida());
    }

    @Test
    void compraDeAnimalesGuardaElAnimalComprado() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaCompraAnimales");

        escribir(ventana, "txtFechaCompra", "01/10/2025", "txtNumero");
        escribir(ventana, "txtNumero", "C501", "txtNombre");
        escribir(ventana, "txtNombre", "PALOMA", "txtFechaNacimiento");
        escribir(ventana, "txtFechaNacimiento", "01/01/2023", "txtRaza");
        // The breed combo is set to "H" before H8 is typed into the breed field; this is the combo
        // the save clears for the next animal.
        seleccionar(ventana, "cboRazas", "H");
        escribir(ventana, "txtRaza", "H8", "txtPadre");
        // the registration data, typed in its window
        List<Window> antes = Programa.ventanas();
        // Fired through runLater for the same reason as the purchase radio: the button's action
        // waits for its window to be answered.
        Platform.runLater(boton(ventana, "Datos registro")::fire);
        Stage registro = Programa.esperarVentana(antes);
        escribir(registro, "txtNumRegistro", "R501", "txtNombre");
        escribir(registro, "txtNombre", "PALOMA DE LA LOMA", "txtTatuaje");
        // Accepting the registration window returns its data to the purchase screen.
        enFx(((Button) nodo(registro, "btnAceptar"))::fire);
        // Cleared right before the save, so only the save and the form's reset count.
        errores.clear();
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(boton(ventana, "Aceptar")::fire));
        // the breed combo, cleared for the next animal, runs its action without error
        assertEquals(List.of(), errores);

        List<Animal> animales = programa.servicio(ServicioAnimal.class).consultarPorCodigo("C501", EntradaDatos.FINCA);
        assertEquals("PALOMA", animales.get(0).getNombre());
        // the registration data is stored with the animal
        assertNotNull(animales.get(0).getIdRegistro());
        // The registration record is read back through the id the animal keeps.
        Registro guardado = programa.servicio(ServicioRegistro.class).obtenerPorId(animales.get(0).getIdRegistro());
        assertEquals("R501", guardado.getNumero());
        assertEquals("PALOMA DE LA LOMA", guardado.getNombre());
        // The stored purchase date is the 01/10/2025 typed on the screen.
        assertEquals("01/10/2025", new SimpleDateFormat("dd/MM/yyyy").format(
                programa.servicio(ServicioCompra.class).obtenerPorId(animales.get(0).getIdCompra()).getFecha()));
    }

    @Test
    void transferenciaPasaElAnimalAOtraFinca() throws Exception {
        // A second farm is stored as the destination. The system user gets access to it and it
        // gets the standard configuration, so the screen's farm combo can offer it.
        Finca destino = new Finca();
        destino.setNombre("Las Palmas");
        destino.setNumero(56);
        destino.setTipo("L");
        destino.setIdEspecie(1);
        destino.setFechaActualizacion(new Date());
        destino = programa.servicio(ServicioFinca.class).guardarFinca(destino);
        UsuarioFinca acceso = new UsuarioFinca();
        acceso.setIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
        acceso.setIdFinca(destino.getId());
        acceso.setTipoAcceso(1);
        programa.servicio(ServicioUsuarioFinca.class).guardar(acceso);
        // the standard configuration, copied as CrearModificarFincaControlador does for a new farm
        programa.servicio(ServicioConfiguracion.class).copiarConfiguracionEstandar(destino.getId());
        // The cow is stored on the test farm before the screen opens, so the origin list includes
        // her.
        Animal vaca = hembra("TR601", "BRISA");
        Stage ventana = programa.abrir("mostrarPantallaTransferenciaAnimales");

        // The destination is picked by the new farm's id.
        seleccionar(ventana, "cmbFincaDestino", destino.getId());
        escribir(ventana, "txtFecha", "15/11/2025", "txtComentario");
        ListView<Seleccion> origen = nodo(ventana, "lvAnimalesOrigen");
        // The cow is found in the origin list by her id and then passed to the destination list.
        enFx(() -> origen.getSelectionModel().select(origen.getItems().stream()
                .filter(s -> vaca.getId().equals(s.getId())).findFirst().orElseThrow()));
        enFx(((Button) nodo(ventana, "btnPasar"))::fire);
        List<String> mensajes = disparar(((Button) nodo(ventana, "btnAceptar"))::fire);

        // Only the last message is compared. Its count of 1 is the one cow passed.
        assertEquals("Se transfirieron 1 animales a la finca Las Palmas", mensajes.get(mensajes.size() - 1));
        // The destination farm now holds an animal under code TR601 with the cow's name.
        assertEquals("BRISA", programa.servicio(ServicioAnimal.class)
                .consultarPorCodigo("TR601", destino.getId()).get(0).getNombre());
        // The original record is given an exit whose reason is the transfer.
        Integer idSalida = programa.servicio(ServicioAnimal.class).obtenerPorId(vaca.getId()).getIdSalida();
        assertEquals(EntradaDatos.CAUSA_SALIDA_TRANSFERENCIA, programa.servicio(ServicioSalida.class).obtenerPorId(idSalida).getRazon());
    }

    @Test
    void ventaAOtrasFincasGuardaLaSalidaPorVenta() throws Exception {
        // A neighbouring farm is stored as a buyer of the farm type, for the sale window's buyer
        // combo.
        Comercio comprador = new Comercio();
        comprador.setIdFinca(EntradaDatos.FINCA);
        comprador.setCodigo("FV");
        comprador.setNombre("FINCA VECINA");
        comprador.setTipo(EntradaDatos.TIPO_COMERCIO_FINCA);
        comprador = programa.servicio(ServicioComercio.class).guardar(comprador);
        // a weighing date of the farm's females, which the screen offers to pick animals by
        FechaPeso pesa = new FechaPeso();
        pesa.setIdFinca(EntradaDatos.FINCA);
        pesa.setFecha(new SimpleDateFormat("dd/MM/yyyy").parse("01/11/2025"));
        pesa.setSexo("H");
        programa.servicio(ServicioFechaPeso.class).guardar(pesa);
        // She is stored after the weighing date, so the screen can offer her by it.
        Animal vaca = hembra("701", "NUBE");
        Stage ventana = programa.abrir("mostrarPantallaSalidasFinca");

        escribir(ventana, "txtFechaSalida", "10/11/2025", "txtGuia");
        escribir(ventana, "txtGuia", "G1", "lvAnimalesParaRegistro");
        ListView<Seleccion> animales = nodo(ventana, "lvAnimalesParaRegistro");
        enFx(() -> animales.getSelectionModel().select(animales.getItems().stream()
                .filter(s -> vaca.getId().equals(s.getId())).findFirst().orElseThrow()));
        enFx(((Button) nodo(ventana, "btnPasar"))::fire);
        List<Window> antes = Programa.ventanas();
        // Aceptar is fired with enFx, and the sale window is found against the windows listed just
        // before.
        enFx(((Button) nodo(ventana, "btnAceptar"))::fire);
        Stage venta = Programa.esperarVentana(antes);
        // The buyer is picked by id and the total price is typed as 450 000.
        seleccionar(venta, "cboComprador", comprador.getId());
        escribir(venta, "txtPrecioTotal", "450000", "txtComentario");
        assertEquals(List.of("Los datos de venta a finca fueron guardados."), disparar(((Button) nodo(venta, "btnTerminar"))::fire));

        Integer idSalida = programa.servicio(ServicioAnimal.class).obtenerPorId(vaca.getId()).getIdSalida();
        Salida salida = programa.servicio(ServicioSalida.class).obtenerPorId(idSalida);
        // The exit is a sale, tied to the buyer that was picked.
        assertEquals(EntradaDatos.TIPO_SALIDA_VENTA, salida.getTipo());
        assertEquals(comprador.getId(), salida.getIdComercio());
    }
}
