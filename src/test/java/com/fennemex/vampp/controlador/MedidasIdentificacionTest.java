package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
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
import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.entidad.Establecimiento;
import com.fennemex.vampp.entidad.Medida;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioEstablecimiento;
import com.fennemex.vampp.servicio.ServicioMedida;

import java.util.List;
import java.util.TimeZone;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/** Digitación > Medidas corporales, Identificación electrónica, Control de entrada de datos. */
class MedidasIdentificacionTest {

    static {
        // the program's zone (JacksonModule writes dates in it): a day typed on a screen is that day in Costa Rica
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
    }

    @Test
    void condicionCorporalGuardaLaCondicionDeLaVacaIncluida() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = vaca(programa, "MI-40", "BRISA", fecha(2025, 2, 20));
        Stage ventana = programa.abrir("mostrarPantallaRegistroCondicionCorporal");

        escribir(ventana, "txtFechaRegistro", "12/05/2025", "rbNumero");
        enFx(() -> ((RadioButton) nodo(ventana, "rbNumero")).setSelected(true));
        Stage registro = incluirYAceptar(ventana, "MI-40");
        enFx(() -> ((TextField) nodo(registro, "txtCondicion")).setText("3.5"));
        disparar(((Button) nodo(registro, "btnSiguiente"))::fire);
        disparar(((Button) nodo(registro, "btnTerminar"))::fire);

        CondicionCorporal condicion = programa.servicio(ServicioCondicionCorporal.class).obtenerPorIdAnimal(vaca.getId()).get(0);
        assertEquals(3.5, condicion.getCondicion());
        assertEquals(fecha(2025, 5, 12), condicion.getFecha());
    }

    @Test
    void medidasYPuntajesGuardaLasMedidasDeCadaVacaIncluida() throws Exception {
        Programa programa = Programa.iniciar();
        Animal primera = vaca(programa, "MI-50", "CANELA", fecha(2025, 1, 5));
        Animal segunda = vaca(programa, "MI-51", "DALIA", fecha(2025, 1, 6));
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
        Stage registro = Programa.esperarVentana(antes);
        // a measure must be a whole number
        TextField largo = nodo(registro, "txtLargo");
        enFx(() -> {
            largo.requestFocus();
            largo.setText("150.5");
        });
        assertEquals(List.of("Debe registrar un número entero."), disparar(((TextField) nodo(registro, "txtAlturaAnterior"))::requestFocus));
        for (String[] medidas : new String[][] {{"150", "182"}, {"142", "175"}}) {
            enFx(() -> ((TextField) nodo(registro, "txtLargo")).setText(medidas[0]));
            enFx(() -> ((TextField) nodo(registro, "txtPerimetroToraxico")).setText(medidas[1]));
            disparar(((Button) nodo(registro, "btnSiguiente"))::fire);
        }

        Medida medida = programa.servicio(ServicioMedida.class).obtenerPorAnimalFecha(primera.getId(), fecha(2025, 5, 14));
        assertEquals(150, medida.getLargoCuerpo());
        assertEquals(182, medida.getPerimetroToraxico());
        assertEquals(142, programa.servicio(ServicioMedida.class).obtenerPorAnimalFecha(segunda.getId(), fecha(2025, 5, 14)).getLargoCuerpo());
    }

    @Test
    void identificacionDeEstablecimientoGuardaYLista() throws Exception {
        Programa programa = Programa.iniciar();
        Stage ventana = programa.abrir("mostrarPantallaIdentificacionEstablecimiento");

        enFx(() -> ((TextField) nodo(ventana, "txtCodigo")).setText("CR-77"));
        enFx(() -> ((TextField) nodo(ventana, "txtNombre")).setText("Potrero Norte"));
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        TableView<Establecimiento> tabla = nodo(ventana, "tablaEstablecimientos");
        assertTrue(enFx(() -> tabla.getItems().stream().anyMatch(e -> "CR-77".equals(e.getCodigo()))));
        assertEquals("Potrero Norte", programa.servicio(ServicioEstablecimiento.class)
                .obtenerPorCodigo(EntradaDatos.FINCA, "CR-77").getNombre());
    }

    @Test
    void controlDeEntradaDeDatosListaLasEnfermedadesDelPeriodo() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = vaca(programa, "MI-30", "GAVIOTA", fecha(2024, 6, 15));
        Enfermedad enfermedad = new Enfermedad();
        enfermedad.setIdAnimal(vaca.getId());
        enfermedad.setFecha(fecha(2025, 6, 15));
        enfermedad.setComentario("TOS SECA");
        programa.servicio(ServicioEnfermedad.class).guardar(enfermedad);
        Stage ventana = programa.abrir("mostrarPantallaControlEntradaDatos");

        escribir(ventana, "txtFechaDesde", "01/06/2025", "txtFechaHasta");
        escribir(ventana, "txtFechaHasta", "30/06/2025", "chkEnfermedades");
        enFx(() -> ((CheckBox) nodo(ventana, "chkEnfermedades")).setSelected(true));
        disparar(((Button) nodo(ventana, "btnMostrar"))::fire);

        TableView<InfoColumnaTipos> tabla = nodo(ventana, "tablaEnfermedades");
        assertTrue(enFx(() -> tabla.getItems().stream().anyMatch(f -> "MI-30".equals(f.obtenerCampo("animal"))
                && "TOS SECA".equals(f.obtenerCampo("comentario")))));
    }
}
