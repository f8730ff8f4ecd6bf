package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioListaEstandar;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Reportes y análisis: resumen del hato, reproducción, salud, crecimiento, leche y reportes personalizados. */
class ReportesAnalisisTest {

    private static Programa programa;

    @BeforeAll
    static void hato() throws Exception {
        programa = Programa.iniciar();
    }

    @Test
    void crearReportePersonalizadoGuardaLaListaConSusColumnas() throws Exception {
        elementosReporte();
        Stage ventana = programa.abrir("mostrarPantallaGeneradorLista");
        Button siguiente = nodo(ventana, "btnSiguiente");
        assertEquals(List.of("La lista debe contener un nombre"), disparar(siguiente::fire));

        ComboBox<Object> nombre = nodo(ventana, "cboNombreLista");
        ListView<Seleccion> disponibles = nodo(ventana, "lvVariablesDisponibles");
        ListView<Seleccion> incluidas = nodo(ventana, "lvVariablesIncluidas");
        enFx(() -> nombre.setValue("J10 SERVICIOS"));
        for (String variable : List.of("Raza", "Animal (número)", "Lactancia")) {
            enFx(() -> {
                disponibles.getSelectionModel().clearSelection();
                disponibles.getSelectionModel().select(disponibles.getItems().stream()
                        .filter(s -> variable.equals(s.getDescripcion())).findFirst().orElseThrow());
            });
            disparar(((Button) nodo(ventana, "btnIncluir"))::fire);
        }
        // the animal first
        enFx(() -> incluidas.getSelectionModel().clearAndSelect(1));
        disparar(((Button) nodo(ventana, "btnSubir"))::fire);
        for (int pantalla = 1; pantalla <= 4; pantalla++) {
            assertEquals(List.of(), disparar(siguiente::fire));
        }
        assertEquals("Finalizar", enFx(siguiente::getText));
        assertEquals(List.of("Lista creada exitosamente. 3 columnas guardadas."), disparar(siguiente::fire));

        ListaEstandar lista = programa.servicio(ServicioListaEstandar.class).obtenerPorNombre(EntradaDatos.FINCA, "J10 SERVICIOS");
        assertEquals("H", lista.getSexo());
        List<String> columnas = programa.servicio(ServicioColumna.class).obtenerPorIdLista(lista.getId()).stream()
                .sorted(Comparator.comparing(Columna::getPosicion))
                .map(c -> c.getPosicion() + " " + c.getNombre() + " " + c.getEncabezado() + " " + c.getTipoDato())
                .collect(Collectors.toList());
        assertEquals(List.of("1 animal Animal String", "2 raza Raza String", "3 lac Lac Number"), columnas);
    }

    private static Date dias(int n) {
        return new Date(EntradaDatos.VALOR_FECHA.getTime() + n * 86_400_000L);
    }

    /** The variables the list generator offers (ElementoReporte): catalogue rows of the back end, which no service stores. */
    private static void elementosReporte() throws Exception {
        try (Connection c = DriverManager.getConnection(System.getProperty("javax.persistence.jdbc.url"), "sa", "")) {
            PreparedStatement insertar = c.prepareStatement("INSERT INTO VAMPP.ElementoReporte (Nombre, Titulo, Encabezado,"
                    + " Ancho, TipoDato) SELECT ?, ?, ?, 0.8, ? WHERE NOT EXISTS (SELECT 1 FROM VAMPP.ElementoReporte WHERE Nombre = ?)");
            for (String[] elemento : new String[][] {{"animal", "Animal (número)", "Animal", "String"},
                    {"raza", "Raza", "Raza", "String"}, {"lac", "Lactancia", "Lac", "Integer"}}) {
                insertar.setString(1, elemento[0]);
                insertar.setString(2, elemento[1]);
                insertar.setString(3, elemento[2]);
                insertar.setString(4, elemento[3]);
                insertar.setString(5, elemento[0]);
                insertar.execute();
            }
        }
    }
}
