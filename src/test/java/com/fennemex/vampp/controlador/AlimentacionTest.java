package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Alimentacion;
import com.fennemex.vampp.entidad.Alimento;
import com.fennemex.vampp.entidad.CriterioAlimentacion;
import com.fennemex.vampp.entidad.EstrategiaAlimentacion;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.entidad.GrupoAlimentacion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAlimentacion;
import com.fennemex.vampp.servicio.ServicioAlimento;
import com.fennemex.vampp.servicio.ServicioCriterioAlimentacion;
import com.fennemex.vampp.servicio.ServicioEstrategiaAlimentacion;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioGrupoAlimentacion;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Date;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Alimentación: tabla de alimentos, estrategias y reportes. */
class AlimentacionTest {

    private static Programa programa;
    private static Alimento heno;

    @BeforeAll
    static void iniciar() throws Exception {
        programa = Programa.iniciar();
        Alimento alimento = new Alimento();
        alimento.setNombre("Heno");
        alimento.setIdFinca(EntradaDatos.FINCA);
        alimento.setTipo("Forraje");
        alimento.setPresentacion("Kilos");
        alimento.setPrecioUnidad(120.0);
        alimento.setContenido(1.0);
        alimento.setUnidadContenido("Kilos");
        heno = programa.servicio(ServicioAlimento.class).guardar(alimento);
    }

    @Test
    void tablaAlimentosGuardaElAlimento() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaTablaAlimentos");
        elegir(ventana, "cmbTipo", "Concentrado");
        elegir(ventana, "cmbPresentacion", "Quintales");
        enFx(() -> ((TextField) nodo(ventana, "txtNombre")).setText("Concentrado lechero"));
        enFx(() -> ((TextField) nodo(ventana, "txtPrecio")).setText("15000"));
        enFx(() -> ((TextField) nodo(ventana, "txtCantidad")).setText("46"));
        assertEquals(List.of("Se guardó el alimento."), disparar(((Button) nodo(ventana, "btnAgregar"))::fire));

        Alimento guardado = programa.servicio(ServicioAlimento.class).obtenerPorNombre("Concentrado lechero");
        assertEquals("Concentrado", guardado.getTipo());
        assertEquals("Kilos", guardado.getUnidadContenido());
        assertEquals(46.0, guardado.getContenido());
        assertTrue(enFx(() -> ((TableView<Alimento>) nodo(ventana, "tablaAlimentos")).getItems().stream()
                .anyMatch(a -> "Concentrado lechero".equals(a.getNombre()))));
    }

    @Test
    void estrategiaVacasEnProduccionGuardaElGrupo() throws Exception {
        // the farm's last milk weighing, which the screen groups the lactating cows by
        FechaLeche pesa = new FechaLeche();
        pesa.setIdFinca(EntradaDatos.FINCA);
        pesa.setFecha(new Date(System.currentTimeMillis() - 7L * 86_400_000L));
        programa.servicio(ServicioFechaLeche.class).guardar(pesa);
        Stage ventana = programa.abrir("mostrarPantallaEstrategiaAlimentacionLactantes");
        GrupoAlimentacion grupo = guardarGrupo(ventana, "Inicio lactancia", "txtCriterioDiasLactancia", "<100",
                "Vacas en producción");
        CriterioAlimentacion criterio = programa.servicio(ServicioCriterioAlimentacion.class)
                .obtenerCriteriosGrupo(grupo.getId()).get(0);
        assertEquals("<", criterio.getOperador());
        assertEquals(100.0, criterio.getValor());
    }

    @Test
    void estrategiaVacasSecasGuardaElGrupo() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaEstrategiaAlimentacionSecas");
        GrupoAlimentacion grupo = guardarGrupo(ventana, "Preparto", "txtCriterioDiasPreparto", "<30", "Vacas secas");
        CriterioAlimentacion criterio = programa.servicio(ServicioCriterioAlimentacion.class)
                .obtenerCriteriosGrupo(grupo.getId()).get(0);
        assertEquals("Dias preparto", criterio.getTipo());
        assertEquals("<", criterio.getOperador());
        assertEquals(30.0, criterio.getValor());
    }

    @Test
    void estrategiaReemplazosGuardaElGrupo() throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaEstrategiaAlimentacionReemplazos");
        GrupoAlimentacion grupo = guardarGrupo(ventana, "Terneras", "txtCriterioEdad", "<=6", "Reemplazos");
        CriterioAlimentacion criterio = programa.servicio(ServicioCriterioAlimentacion.class)
                .obtenerCriteriosGrupo(grupo.getId()).get(0);
        assertEquals("Edad", criterio.getTipo());
        assertEquals("<=", criterio.getOperador());
        assertEquals(6.0, criterio.getValor());
    }

    /**
     * Names a new group in the strategy screen, gives it a criterion and a ration of the farm's hay, saves it and
     * returns the group stored in the animal group's strategy.
     */
    private static GrupoAlimentacion guardarGrupo(Stage ventana, String nombre, String campoCriterio, String criterio,
            String grupoAnimal) throws Exception {
        ComboBox<Seleccion> cmbGrupo = nodo(ventana, "cmbGrupo");
        assertTrue(enFx(cmbGrupo::isEditable), "the new group's name is typed in the group combo");
        enFx(() -> {
            cmbGrupo.getEditor().setText(nombre);
            cmbGrupo.fireEvent(new ActionEvent());
        });
        escribir(ventana, campoCriterio, criterio, "txtValorAlimento");
        elegir(ventana, "cmbAlimento", "Heno");
        if (nodo(ventana, "cmbCriterio") != null) {
            // the lactating cows' ration is fixed or by milk yield
            elegir(ventana, "cmbCriterio", "Fijo");
        }
        enFx(() -> ((TextField) nodo(ventana, "txtValorAlimento")).setText("4"));
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnAgregar"))::fire));
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        EstrategiaAlimentacion estrategia = programa.servicio(ServicioEstrategiaAlimentacion.class).obtenerPorGrupo(grupoAnimal);
        GrupoAlimentacion grupo = programa.servicio(ServicioGrupoAlimentacion.class)
                .obtenerGruposEstrategia(estrategia.getId()).stream().filter(g -> nombre.equals(g.getNombre()))
                .findFirst().orElseThrow();
        Alimentacion racion = programa.servicio(ServicioAlimentacion.class).obtenerAlimentacionGrupo(grupo.getId()).get(0);
        assertEquals(heno.getId(), racion.getIdAlimento());
        assertEquals(4.0, racion.getRacion());
        return grupo;
    }

    /** Types the text into the field and moves the focus on, as the user does. */
    static void escribir(Stage ventana, String campo, String texto, String siguiente) throws Exception {
        TextField txt = nodo(ventana, campo);
        enFx(() -> {
            ventana.requestFocus();
            txt.requestFocus();
            txt.setText(texto);
            ((Node) nodo(ventana, siguiente)).requestFocus();
        });
    }

    static void elegir(Stage ventana, String combo, String texto) throws Exception {
        ComboBox<Seleccion> cmb = nodo(ventana, combo);
        enFx(() -> cmb.getSelectionModel().select(cmb.getItems().stream()
                .filter(s -> texto.equals(s.getDescripcion())).findFirst().orElseThrow()));
    }
}
