package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSemen;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Inventarios: the screens list the herd stored once through the program's services. */
class InventariosTest {

    static Programa programa;

    @BeforeAll
    static void hato() throws Exception {
        programa = Programa.iniciar();
        Compra compra = new Compra();
        compra.setFecha(hace(40));
        compra.setPrecio(350000.0);
        compra.setPeso(180);
        compra = programa.servicio(ServicioCompra.class).guardar(compra);
        Animal comprado = nuevo("IM1", "TORETE", hace(300), EntradaDatos.ANIMAL_MACHO);
        comprado.setIdCompra(compra.getId());
        programa.servicio(ServicioAnimal.class).guardar(comprado);

        Salida salida = new Salida();
        salida.setFecha(hace(20));
        salida.setRazon(1);
        salida.setTipo(1);
        salida.setValor(500000.0);
        salida = programa.servicio(ServicioSalida.class).guardar(salida);
        Animal salido = nuevo("IS1", "VENDIDO", hace(700), EntradaDatos.ANIMAL_MACHO);
        salido.setIdSalida(salida.getId());
        programa.servicio(ServicioAnimal.class).guardar(salido);

        Animal toroIa = nuevo("IT1", "SEMENTAL", hace(3000), EntradaDatos.ANIMAL_TOROIA);
        toroIa.setIa(1);
        toroIa = programa.servicio(ServicioAnimal.class).guardar(toroIa);
        semen(toroIa, hace(60), "C", 10.0);
        semen(toroIa, hace(10), "U", 2.0);

        Embrion embrion = new Embrion();
        embrion.setIdFinca(EntradaDatos.FINCA);
        embrion.setCodigo("IE1");
        embrion.setRaza("H8");
        embrion.setPadre("IT1");
        embrion.setMadre("DONANTE");
        embrion.setImportado(true);
        embrion.setIngreso(hace(30));
        embrion.setValor(150000.0);
        programa.servicio(ServicioEmbrion.class).guardar(embrion);
    }

    static Date hace(int dias) {
        return Date.from(LocalDate.now().minusDays(dias).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
    }

    static String fecha(int dias) {
        return new SimpleDateFormat("dd/MM/yyyy").format(hace(dias));
    }

    static Animal nuevo(String codigo, String nombre, Date nacimiento, int tipo) {
        Animal a = new Animal();
        a.setCodigo(codigo);
        a.setNombre(nombre);
        a.setNacimiento(nacimiento);
        a.setRaza("H8");
        a.setRazaGrande(1);
        a.setIdFinca(EntradaDatos.FINCA);
        a.setIdTipoAnimal(tipo);
        return a;
    }

    static void semen(Animal toro, Date fecha, String tipo, double pajillas) {
        Semen s = new Semen();
        s.setIdAnimal(toro.getId());
        s.setFecha(fecha);
        s.setTipoMovimiento(tipo);
        s.setPajillas(pajillas);
        s.setPrecio(5000.0);
        programa.servicio(ServicioSemen.class).guardar(s);
    }

    static List<Object> filas(Stage ventana, String tabla) throws Exception {
        return enFx(() -> new ArrayList<Object>(((TableView<?>) nodo(ventana, tabla)).getItems()));
    }

    static void periodo(Stage ventana, int desde, int hasta) throws Exception {
        enFx(() -> ((TextField) nodo(ventana, "txtFechaDesde")).setText(fecha(desde)));
        enFx(() -> ((TextField) nodo(ventana, "txtFechaHasta")).setText(fecha(hasta)));
    }

    static InfoColumnaTipos fila(Stage ventana, String tabla, Predicate<InfoColumnaTipos> cual) throws Exception {
        return filas(ventana, tabla).stream().map(f -> (InfoColumnaTipos) f).filter(cual).findFirst()
                .orElseThrow(() -> new AssertionError("sin la fila en " + tabla));
    }

    @Test
    void machosComprados() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaMachosComprados");
        periodo(ventana, 100, 0);
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        InfoColumnaTipos fila = fila(ventana, "tablaMachosComprados", f -> "IM1".equals(f.getAnimal()));
        assertEquals("TORETE", fila.getNombre());
        assertEquals(180, fila.getPeso());
        assertEquals(350000.0, fila.getPrecio());
    }

    @Test
    void animalesSalidos() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaAnimalesSalidos");
        periodo(ventana, 100, 0);
        ComboBox<Seleccion> sexo = nodo(ventana, "cboSexo");
        enFx(() -> sexo.getSelectionModel().select(new Seleccion("A", "Hembras y machos")));
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        InfoColumnaTipos fila = fila(ventana, "tablaAnimalesSalidos", f -> "IS1".equals(f.getAnimal()));
        assertEquals("VENDIDO", fila.getNombre());
        assertEquals(500000.0, fila.getValor());
    }

    @Test
    void inventarioDeSemen() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaInventarioSemen");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        InfoColumnaTipos fila = fila(ventana, "tablaSemen", f -> "IT1".equals(f.getToro()));
        assertEquals(8, fila.getPajillas());
        assertEquals(2, fila.getUsoUltimos30Dias());
    }

    @Test
    void movimientosDeSemen() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaMovimientosSemen");
        periodo(ventana, 100, 0);
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        InfoColumnaTipos fila = fila(ventana, "tablaMovimientos", f -> "IT1".equals(f.getToro()));
        assertEquals("10", fila.getCompra());
        assertEquals("2", fila.getUso());
        assertEquals(8, fila.getTotalFinal());
    }

    @Test
    void embrionesPresentes() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaEmbrionesPresentes");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnMostrar"))::fire));
        InfoColumnaTipos fila = fila(ventana, "tablaEmbriones", f -> "IE1".equals(f.getCodigo()));
        assertEquals("IT1", fila.getPadre());
        assertEquals("DONANTE", fila.getMadre());
        assertEquals("Imp.", fila.getTipo());
    }
}
