package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioComercio;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/** Digitación > Inventario animal > Compra y salida de animales. */
class CompraSalidaTest {

    @Test
    void identificacionDeCompradoresGuardaElComercio() throws Exception {
        Programa programa = Programa.iniciar();
        Stage ventana = programa.abrir("mostrarPantallaIdentificacionComercio");

        ComboBox<Seleccion> tipo = nodo(ventana, "cboTipoComercio");
        enFx(() -> tipo.getSelectionModel().select(0));
        enFx(() -> ((TextField) nodo(ventana, "txtCodigo")).setText("SN"));
        enFx(() -> ((TextField) nodo(ventana, "txtNombre")).setText("Subasta del Norte"));
        enFx(() -> ((TextField) nodo(ventana, "txtDireccion")).setText("Liberia"));
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        assertTrue(programa.servicio(ServicioComercio.class).consultarComerciosFincaTipo(EntradaDatos.TIPO_COMERCIO_SUBASTA)
                .stream().anyMatch(c -> "SUBASTA DEL NORTE".equals(c.getNombre()) && "Liberia".equals(c.getDireccion())));
    }
}
