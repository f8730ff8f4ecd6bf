/*
 * Runs a JavaFX dialog that moves products between two lists: the products still available and the
 * products in a group. initializeParams receives the starting list and a consumer, then fills the
 * left list. The move buttons shift items between the two ListViews and re-sort the list that
 * received them with compararOrden. aceptar builds a SeleccionGrupoProductosModelo from the right
 * list, passes it to the consumer, and closes the window through cancelar.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionGrupoProductosModelo;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.stage.Stage;

import javax.inject.Inject;

/**
 * Controlador de AplicacionProductoPorGrupos
 */
public class AplicacionProductoPorGrupoControlador implements InitializableParams {

    @FXML
    private ListView<Seleccion> tablaProductosDeAplicacionLibre;
    @FXML
    private ListView<Seleccion> tablaGrupoProductos;
    @FXML
    private Button btnPasar;
    @FXML
    private Button btnRegresar;
    @FXML
    private Button btnIncluirTodos;
    @FXML
    private Button btnExcluirTodos;
    @FXML
    private Button btnCancelar;
    @FXML
    private Button btnAceptar;

    @Inject
    private Util util;

    /**
     * Receives the result in aceptar. initializeParams sets it, and setConsumer can replace it. If
     * it is still null when aceptar runs, that call throws a NullPointerException.
     */
    private Consumer<SeleccionGrupoProductosModelo> consumer;

    private List<Seleccion> nombreProducto;

    private List<Seleccion> productoSeleccionados;

    /**
     * Each call to crearConsultaDescripcion appends to this field.
     */
    private String resultadoDescripcion = "";

    public void initialize(URL url, ResourceBundle rb) {
        // Both lists display each item by its getDescripcion text rather than by toString.
        tablaProductosDeAplicacionLibre.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        tablaGrupoProductos.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
    }

    @Override
    public void initializeParams(Map<String, Object> params) {
        // The casts are unchecked, so a wrongly typed value only fails when it is used. A missing
        // "listaProductos" makes cargarListaProductos throw a NullPointerException.
        nombreProducto = (List<Seleccion>) params.get("listaProductos");
        consumer = (Consumer<SeleccionGrupoProductosModelo>) params.get("consumer");
        cargarListaProductos();
    }

    //Mover Productos de la tabla productosDeAplicacionLibre a la tabla gruposProductos
    @FXML
    private void pasarProductos(ActionEvent event) {
        // The selection is copied first because removing items from the list also changes the live
        // selected-items list being iterated.
        List<Seleccion> listaSeleccionados = new ArrayList<>(tablaProductosDeAplicacionLibre.getSelectionModel().getSelectedItems());
        if (!listaSeleccionados.isEmpty()) {
            listaSeleccionados.forEach(seleccion -> {
                tablaProductosDeAplicacionLibre.getItems().remove(seleccion);
                tablaGrupoProductos.getItems().add(seleccion);
            });
            // Only the receiving list is sorted, because removal keeps the order of the source
            // list.
            tablaGrupoProductos.getItems().sort((a, b) -> compararOrden(a, b));
        }
    }

    //Regresar los Productos de la tabla grupoProductos a la tabla productosDeAplicacionLibre
    @FXML
    private void regresarProductos(ActionEvent event) {
        // Copied for the same reason as in pasarProductos: removal alters the live selection.
        List<Seleccion> listaSeleccionados = new ArrayList<>(tablaGrupoProductos.getSelectionModel().getSelectedItems());
        if (!listaSeleccionados.isEmpty()) {
            listaSeleccionados.forEach(seleccion -> {
                tablaGrupoProductos.getItems().remove(seleccion);
                tablaProductosDeAplicacionLibre.getItems().add(seleccion);
            });
            tablaProductosDeAplicacionLibre.getItems().sort((a, b) -> compararOrden(a, b));
        }
    }

    //Mover todos los productos de la tabla productosDeAplicacionLibre a la tabla grupoProductos
    @FXML
    private void incluirTodosLosProductos(ActionEvent event) {
        ObservableList<Seleccion> elementos = tablaProductosDeAplicacionLibre.getItems();
        // All items are added first and the source is cleared only afterwards. Clearing inside the
        // loop would modify the list being iterated.
        elementos.forEach((seleccion) -> {
            tablaGrupoProductos.getItems().add(seleccion);
        });
        tablaProductosDeAplicacionLibre.getItems().clear();
        tablaGrupoProductos.getItems().sort((a, b) -> compararOrden(a, b));
    }

    //Funcion para regresar todos los productos de grupoProductos a productosDeAplicacionLibre
    @FXML
    private void excluirTodosLosProductos(ActionEvent event) {
        List<Seleccion> elementos = tablaGrupoProductos.getItems();
        // Works the same way as incluirTodosLosProductos, but in the opposite direction.
        elementos.forEach((seleccion) -> {
            tablaProductosDeAplicacionLibre.getItems().add(seleccion);
        });
        tablaGrupoProductos.getItems().clear();
        tablaProductosDeAplicacionLibre.getItems().sort((a, b) -> compararOrden(a, b));
    }

    //Cerrara la ventana de aplicarProductosPorGrupo
    @FXML
    private void cancelar(ActionEvent event) {
        // The event source must be a Node inside a Stage, which holds for the buttons this handler
        // is wired to.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    //Enviar los productos seleccionados y su descripcion al consumer
    @FXML
    private void aceptar(ActionEvent event) {
        SeleccionGrupoProductosModelo seleccionGrupoProductosModelo = new SeleccionGrupoProductosModelo();
        // If the group list is empty, the model reaches the consumer without a product list or
        // description set.
        if (!tablaGrupoProductos.getItems().isEmpty()) {
            seleccionGrupoProductosModelo.setProductoSeleccion(crearConsultaProductosId());
            seleccionGrupoProductosModelo.setDescricion(crearConsultaDescripcion());
        }
        consumer.accept(seleccionGrupoProductosModelo);
        // The same event is reused so that cancelar can find the window and close it after the
        // consumer has run.
        cancelar(event);
    }

    private void cargarListaProductos() {
        // Clearing first means the left list holds exactly the supplied products, even if
        // initializeParams is called again.
        tablaProductosDeAplicacionLibre.getItems().clear();
        nombreProducto.stream().forEach(s -> {
            tablaProductosDeAplicacionLibre.getItems().add(s);
        });
    }

    //Devuelve los productos seleccionados de la tabla grupoProductos
    public List<Seleccion> crearConsultaProductosId() {
        // This returns the table's own observable item list, not a copy, so later moves in the
        // dialog would show up in it.
        productoSeleccionados = tablaGrupoProductos.getItems();
        return productoSeleccionados;
    }

    //Concatena la descripcion de los productos seleccionados separados por coma
    public String crearConsultaDescripcion() {
        ObservableList<Seleccion> elementos = tablaGrupoProductos.getItems();
        elementos.forEach((seleccion) -> {
            // Every description is followed by ", ", including the last one. For example, items
            // "A" and "B" produce "A, B, ".
            resultadoDescripcion += seleccion.getDescripcion() + ", ";
        });
        return resultadoDescripcion;
    }

    /**
     * Metodo para comparar dos elementos de una lista: si ambas descripciones
     * son numericas las compara como Integer, caso contrario las compara como
     * texto. Se usa para mostrar los elementos de una lista en orden.
     *
     * @param a
     * @param b
     * @return Resultado de la comparacion (negativo, cero o positivo)
     */
    public int compararOrden(Seleccion a, Seleccion b) {
        // Numeric descriptions compare by value, so "9" sorts before "10", while as text "10"
        // would sort first. If only one description is numeric, text order applies: "9" versus "A"
        // is negative because '9' precedes 'A'.
        return util.tryParseInt(a.getDescripcion()) && util.tryParseInt(b.getDescripcion())
                ? Util.convertirAInteger(a.getDescripcion()).compareTo(Util.convertirAInteger(b.getDescripcion()))
                : a.getDescripcion().compareTo(b.getDescripcion());
    }

    public Consumer<SeleccionGrupoProductosModelo> getConsumer() {
        return consumer;
    }

    /**
     * Replaces any consumer already supplied through initializeParams. The last one set is the one
     * aceptar uses.
     */
    public void setConsumer(Consumer<SeleccionGrupoProductosModelo> consumer) {
        this.consumer = consumer;
    }

}
