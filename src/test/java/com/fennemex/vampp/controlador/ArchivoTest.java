package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.ParametrosFinca;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioParametrosFinca;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioSesionActiva;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.servicio.ServicioVaca;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Archivo. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ArchivoTest {

    static {
        // the program writes dates in Costa Rica's zone (JacksonModule)
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
    }

    /** Types a value into a field and leaves it for another node, as the focus listeners expect. */
    private static List<String> escribir(Stage ventana, String campo, String texto, String siguiente) throws Exception {
        TextField txt = nodo(ventana, campo);
        enFx(() -> {
            txt.requestFocus();
            txt.setText(texto);
        });
        return disparar(((Node) nodo(ventana, siguiente))::requestFocus);
    }

    @Test
    @Order(1)
    void cambioDeFincaSeleccionaOtraFinca() throws Exception {
        Programa programa = Programa.iniciar();
        Finca otra = new Finca();
        otra.setNombre("Los Robles");
        otra.setNumero(34);
        otra.setTipo("L");
        otra.setIdEspecie(1);
        otra.setFechaActualizacion(new Date());
        otra = programa.servicio(ServicioFinca.class).guardarFinca(otra);
        UsuarioFinca acceso = new UsuarioFinca();
        acceso.setIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
        acceso.setIdFinca(otra.getId());
        acceso.setTipoAcceso(1);
        programa.servicio(ServicioUsuarioFinca.class).guardar(acceso);
        programa.servicio(ServicioConfiguracion.class).copiarConfiguracionEstandar(otra.getId());
        try {
            Stage ventana = programa.abrir("mostrarPantallaCambioFinca");
            ComboBox<Seleccion> cboFinca = nodo(ventana, "cboFinca");
            Integer idOtra = otra.getId();
            enFx(() -> cboFinca.getSelectionModel().select(cboFinca.getItems().stream()
                    .filter(s -> idOtra.equals(s.getId())).findFirst().orElseThrow()));
            assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

            assertEquals(otra.getId(), EntradaDatos.FINCA);
            assertEquals("Los Robles", EntradaDatos.FINCA_NOMBRE);
            assertEquals(34, EntradaDatos.FINCA_SELECCIONADA.getNumero());
        } finally {
            EntradaDatos.FINCA = programa.finca.getId();
            EntradaDatos.FINCA_NOMBRE = programa.finca.getNombre();
            EntradaDatos.FINCA_NUMERO = programa.finca.getNumero();
            EntradaDatos.FINCA_SELECCIONADA = programa.finca;
        }
    }

    @Test
    @Order(2)
    void actualizacionDeLaFincaGuardaLaFecha() throws Exception {
        Programa programa = Programa.iniciar();
        Stage ventana = programa.abrir("mostrarPantallaActualizacionFinca");

        escribir(ventana, "txtNuevaFecha", "15/01/2026", "txtPeso");
        assertEquals(List.of("Se guardó la fecha de actualización de la finca"),
                disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        assertEquals("15/01/2026", new SimpleDateFormat("dd/MM/yyyy").format(
                programa.servicio(ServicioFinca.class).obtener(EntradaDatos.FINCA).getFechaActualizacion()));
    }

    @Test
    @Order(3)
    void parametrosDeFincaSeCalculan() throws Exception {
        Programa programa = Programa.iniciar();
        // a first-calver, calved on 1 June 2025, weighed 20 kg on 1 July and 30 kg on 1 September
        SimpleDateFormat dia = new SimpleDateFormat("dd/MM/yyyy");
        Animal animal = new Animal();
        animal.setCodigo("PF-1");
        animal.setIdFinca(EntradaDatos.FINCA);
        animal.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
        animal.setNacimiento(dia.parse("01/01/2023"));
        animal = programa.servicio(ServicioAnimal.class).guardar(animal);
        Vaca vaca = new Vaca();
        vaca.setIdAnimal(animal.getId());
        vaca.setNumeroPartos(1);
        programa.servicio(ServicioVaca.class).guardar(vaca);
        Parto parto = new Parto();
        parto.setIdAnimal(animal.getId());
        parto.setNumero(1);
        parto.setFecha(dia.parse("01/06/2025"));
        parto.setAborto(false);
        parto.setGemelar(false);
        programa.servicio(ServicioParto.class).guardar(parto);
        for (String[] pesa : new String[][] {{"01/07/2025", "20"}, {"01/09/2025", "30"}}) {
            Leche leche = new Leche();
            leche.setIdAnimal(animal.getId());
            leche.setFecha(dia.parse(pesa[0]));
            leche.setKilos(Double.valueOf(pesa[1]));
            programa.servicio(ServicioLeche.class).guardar(leche);
        }
        Stage ventana = programa.abrir("mostrarPantallaParametrosFinca");

        escribir(ventana, "txtFechaCalculo", "31/12/2025", "txtFechaActual");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        assertFalse(enFx(ventana::isShowing));
        List<ParametrosFinca> parametros = programa.servicio(ServicioParametrosFinca.class).obtenerPorFinca(EntradaDatos.FINCA);
        assertEquals(27, parametros.size());
        Map<String, Double> valores = new HashMap<>();
        parametros.forEach(p -> valores.put(p.getNombre(), p.getValor()));
        assertEquals(1.0, valores.get("Primerizas presentes"));
        // 214 days in milk up to the date: 62 at the nearer weighing of 20 kg, 152 at that of 30 kg
        assertEquals(62 * 20.0 + 152 * 30.0, valores.get("Producción total"));
        assertEquals((62 * 20.0 + 152 * 30.0) / 214, valores.get("Leche/vaca/día"), 1e-9);
    }

    @Test
    @Order(4)
    void cerrarCierraLaSesionActiva() throws Exception {
        Programa programa = Programa.iniciar();
        String cuenta = EntradaDatos.USUARIO_SISTEMA.getCuenta();
        assertTrue(programa.servicio(ServicioSesionActiva.class)
                .iniciarSesionUnica(cuenta, "sesion-1", "DESKTOP", "equipo-1").isPermitido());
        EntradaDatos.CUENTA_SESION_ACTIVA = cuenta;
        EntradaDatos.TOKEN_SESION_ACTIVA = "sesion-1";
        EntradaDatos.DEVICE_ID_SESION_ACTIVA = "equipo-1";

        List<?> antes = Programa.ventanas();
        enFx(programa.principal::cerrarCognito);

        assertEquals("", EntradaDatos.TOKEN_SESION_ACTIVA);
        assertEquals(antes, Programa.ventanas());
    }
}
