/*
 * Runs a dialog for choosing fincas: Seleccion items move between an available list (definidas)
 * and a chosen list (seleccionadas), and the chosen list is handed to a caller-supplied Consumer
 * on accept. initializeParams must run first, because it sets up the radio group, the lists and
 * every listener. The plain lists listaFincasDefinidas and listaFincasSeleccionadas hold the
 * state, and after each change refrescarListView copies them into fresh observable lists for the
 * two ListViews. In single-click mode a click moves one item at once; otherwise the click only
 * stores the selection in listaFincasSeleccionMultiple, and pasarFincas or regresarFincas do the
 * move.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarFincasModelo;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeleccionarFincasControlador implements  InitializableParams {
    private static final Logger log = LoggerFactory.getLogger(SeleccionarFincasControlador.class);
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private ServicioFinca servicioFinca;
    @Inject
    private ServicioUsuarioFinca servicioUsuarioFinca;
    @Inject
    private Util util;
    /**
     * The selection captured by the last click in manual mode. Every click in either ListView
     * empties it, so the buttons act only on what the latest click left selected.
     */
    private List<Seleccion> listaFincasSeleccionMultiple;
    private List<Seleccion> listaFincasRangoMultiple;
    /**
     * Source list of available fincas. It is replaced whenever cargarListViewDefinidas runs, and
     * the ListView shows a copy of it rather than the list itself.
     */
    private List<Seleccion> listaFincasDefinidas;
    private List<Seleccion> listaRangoFincas;
    private List<Seleccion> listaFincasSeleccionadas;
    /**
     * Mirrors chkSoloClickSeleccionarFincas and is read by both ListView click handlers to choose
     * between moving at once and only storing the selection.
     */
    private Boolean soloClickFincaSeleccionada;
    private Consumer<List<Seleccion>> consumer;
    private SeleccionarFincasModelo FincasModelo;
    private List<Seleccion> listadoFincasRango;
    @FXML
    private ListView<Seleccion> lvFincasDefinidas;
    @FXML
    private ObservableList<Seleccion> listFincasDefinidas;
    @FXML
    private ObservableList<Seleccion> listFincasRango;
    @FXML
    private ListView<Seleccion> lvFincasSeleccionadas;
    @FXML
    private ObservableList<Seleccion> listFincasSeleccionadas;
    /**
     * FXMLLoader overwrites these fields with the controls whose fx:id matches; the instances
     * created here remain only when no such control exists.
     */
    @FXML
    private CheckBox chkIncluirTodasFincas = new CheckBox();
    @FXML
    private CheckBox chkIncluirTodasFincas2 = new CheckBox();
    @FXML
    private CheckBox chkSoloClickSeleccionarFincas = new CheckBox();
    @FXML
    private CheckBox chkExcluirTodasFincas = new CheckBox();
    @FXML
    private CheckBox chkExcluirTodasFincas2 = new CheckBox();
    @FXML
    private ToggleGroup radioGrupoFinca;
    @FXML
    private RadioButton rbNumero = new RadioButton();
    @FXML
    private RadioButton rbNombre = new RadioButton();
    @FXML
    private Button btnIncluirFinca = new Button();
    @FXML
    private Button btnQuitarFinca = new Button();
    @FXML
    private TextField txtFincaDesde = new TextField();
    @FXML
    private TextField txtFincaHasta = new TextField();
    @FXML
    private CheckBox seleccionarFincas = new CheckBox();
    @FXML
    private TitledPane tpSeleccion = new TitledPane();

    /**
     * Left empty because setup needs the consumer from params, which arrives in initializeParams.
     */
    public void initialize(URL url, ResourceBundle rb) {
    }
    @Override
    public void initializeParams(Map<String, Object> params) {
         // Unchecked cast: params must hold a Consumer<List<Seleccion>> under "consumer", or
         // aceptar throws when it calls it.
         consumer = (Consumer<List<Seleccion>>) params.get("consumer");
         // Joining the group makes the two radio buttons exclusive; selecting rbNumero means the
         // first load passes false for rbNombre.isSelected().
         rbNumero.setToggleGroup(radioGrupoFinca);
         rbNombre.setToggleGroup(radioGrupoFinca);
         rbNumero.setSelected(true);
         chkSoloClickSeleccionarFincas.setSelected(true);
         btnIncluirFinca.setVisible(false);
         btnQuitarFinca.setVisible(false);

         // Set directly because the checkbox listener is registered only further down, so the
         // setSelected call above did not reach it.
         soloClickFincaSeleccionada = true;
         listaFincasSeleccionadas = new ArrayList<>();
         listaFincasDefinidas = new ArrayList<>();
         // Must be non-null before any click handler runs, since both handlers clear it on every
         // click.
         listaFincasSeleccionMultiple = new ArrayList<>();
        //se carga el listview con las Fincas del usuario
         cargarListViewDefinidas();
       //inicializazicion de los eventos
        eventoChkSoloClickFincas();
        eventoListViewFincasDefinidas();
        eventoListViewFincasSeleccionadas();
        eventoChkTodasFincas();
        eventoChkExcluirFincas();

         // Matches seleccionarRadioButton, which shows this pane only while rbNumero is selected.
         tpSeleccion.setVisible(true);
    }

    /**
     * The listener fires only on changes, so the starting state of the buttons and flag is set in
     * initializeParams.
     */
    public void eventoChkSoloClickFincas() {
        chkSoloClickSeleccionarFincas.selectedProperty().addListener((observable, oldValue, nuevoValor) ->{
            if (chkSoloClickSeleccionarFincas.isSelected()) {
                btnIncluirFinca.setVisible(false);
                btnQuitarFinca.setVisible(false);
                soloClickFincaSeleccionada = true;
            }else {
                btnIncluirFinca.setVisible(true);
                btnQuitarFinca.setVisible(true);
                soloClickFincaSeleccionada = false;
            }
        });
    }

    public  void eventoListViewFincasDefinidas() {
         lvFincasDefinidas.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
         // In single-click mode only the first selected item moves per click. For example,
         // clicking F1 removes F1 from definidas, appends it to seleccionadas, and the refresh
         // puts both views on new lists, which drops the selection.
         lvFincasDefinidas.setOnMouseClicked(event -> {
             ObservableList<Seleccion> selectedItems = lvFincasDefinidas.getSelectionModel().getSelectedItems();
             listaFincasSeleccionMultiple.clear();
             if (soloClickFincaSeleccionada) {
                 //evento prioritario solo click para incluir Fincas a la lista de Fincas seleccionadas
                 Platform.runLater(() -> {
                     if (!selectedItems.isEmpty()) {
                         listaFincasDefinidas.remove(selectedItems.get(0));
                         listaFincasSeleccionadas.add(selectedItems.get(0));
                         refrescarListView();
                     }
                 });
             }else {
                 //en caso contrario se guarda en memoria la seleccion revisar este caso
                 selectedItems.forEach(s-> listaFincasSeleccionMultiple.add(s));
             }
         });
    }

    public  void eventoListViewFincasSeleccionadas() {
        lvFincasSeleccionadas.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Mirror of eventoListViewFincasDefinidas: in single-click mode a click returns the first
        // selected item to definidas.
        lvFincasSeleccionadas.setOnMouseClicked(event -> {
            ObservableList<Seleccion> selectedItems = lvFincasSeleccionadas.getSelectionModel().getSelectedItems();
            listaFincasSeleccionMultiple.clear();
            if (soloClickFincaSeleccionada) {
                //evento prioritario solo click para quitar Fincas a la lista de Fincas definidas
                Platform.runLater(() -> {
                    if (!selectedItems.isEmpty()) {
                        listaFincasSeleccionadas.remove(selectedItems.get(0));
                        listaFincasDefinidas.add(selectedItems.get(0));
                        refrescarListView();
                    }
                });
            }else {
                //en caso contrario se guarda en memoria la seleccion
                selectedItems.forEach(s-> listaFincasSeleccionMultiple.add(s));
            }
        });
    }

    /**
     * Replaces listaFincasDefinidas with a new list from the service for the system user, so
     * earlier moves out of it are lost. Each cell shows getDescripcion.
     */
    public void cargarListViewDefinidas() {
        listaFincasDefinidas = servicioUsuarioFinca.obtenerSeleccionFincas(EntradaDatos.USUARIO_SISTEMA.getId(),
                rbNombre.isSelected(), false);
        listFincasDefinidas = FXCollections.observableArrayList(listaFincasDefinidas);
        lvFincasDefinidas.setItems(listFincasDefinidas);
        lvFincasDefinidas.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
    }

    /**
     * Moves the stored selection into seleccionadas, skipping items already there by equals. With
     * a stored [A, B] and A already chosen, only B is added and removed from definidas.
     */
    @FXML
    public void pasarFincas(javafx.event.ActionEvent event){
         try {
            // The try block covers only posting this task; the list moves run later on the FX
            // thread, outside it.
            Platform.runLater(() -> {
                listaFincasSeleccionMultiple.forEach(s -> {
                    if (! listaFincasSeleccionadas.contains(s)) {
                        listaFincasSeleccionadas.add(s);
                        listaFincasDefinidas.remove(s);
                    }
                });
                refrescarListView();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al pasar las Fincas");
            util.guardarError(ex);
        }
    }

    /**
     * Reverse of pasarFincas: stored items not already in definidas go back to it and leave
     * seleccionadas.
     */
    @FXML
    public void regresarFincas(javafx.event.ActionEvent event){
        try {
            Platform.runLater(() -> {
                listaFincasSeleccionMultiple.forEach(s -> {
                    if (!listaFincasDefinidas.contains(s)){
                        listaFincasDefinidas.add(s);
                        listaFincasSeleccionadas.remove(s);
                    }
                });
                refrescarListView();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al regresar las Fincas");
            util.guardarError(ex);
        }
    }

    @FXML
    public void seleccionarRadioButton(javafx.event.ActionEvent event) {
        // Switching the radio reloads definidas with the new rbNombre flag and starts an empty
        // selection; setItems(null) blanks the chosen view until the next refresh gives it a list.
        tpSeleccion.setVisible(rbNumero.isSelected());
        cargarListViewDefinidas();
        listaFincasSeleccionadas = new ArrayList<>();
        lvFincasSeleccionadas.setItems(null);
    }

    /**
     * Checking this box moves every item into seleccionadas, then disables it and enables the
     * exclude box, so the two boxes work as a pair. Checking exclude unchecks this one, which runs
     * the else branch and leaves listaFincasSeleccionadas as a newly fetched list that is then
     * cleared.
     */
    public void eventoChkTodasFincas() {
        chkIncluirTodasFincas.selectedProperty().addListener((observable, oldValue, nuevoValor) ->{
            if (chkIncluirTodasFincas.isSelected()) {
                    Platform.runLater(() -> {
                        // Reads the observable copy, so this relies on the last refresh matching
                        // listaFincasDefinidas.
                        listaFincasSeleccionadas.addAll(listFincasDefinidas);
                        listaFincasDefinidas.clear();
                        refrescarListView();
                        chkExcluirTodasFincas.setSelected(false);
                        chkIncluirTodasFincas.setDisable(true);
                        chkExcluirTodasFincas.setDisable(false);
                    });
            }else {
                Platform.runLater(() -> {
                    listaFincasSeleccionadas = servicioFinca.consultarSeleccion();
                    listaFincasSeleccionadas.clear();
                    refrescarListView();
                });
            }
        });
    }

    /**
     * Mirror of eventoChkTodasFincas: checking it returns every chosen item to definidas and
     * unchecks the include box, whose else branch then runs.
     */
    public void eventoChkExcluirFincas() {
        chkExcluirTodasFincas.selectedProperty().addListener((observable, oldValue, nuevoValor) ->{
            if (chkExcluirTodasFincas.isSelected()) {
                    Platform.runLater(() -> {
                        listaFincasDefinidas.addAll(listaFincasSeleccionadas);
                        listaFincasSeleccionadas.clear();
                        refrescarListView();
                        chkIncluirTodasFincas.setSelected(false);
                        chkExcluirTodasFincas.setDisable(true);
                        chkIncluirTodasFincas.setDisable(false);
                    });
            }else {
                Platform.runLater(() -> {
                    listaFincasDefinidas = servicioFinca.consultarSeleccion();
                    listaFincasDefinidas.clear();
                    refrescarListView();
                });
            }
        });
    }

    /**
     * Builds new observable copies instead of editing the views' items, so changes made through a
     * ListView never reach the plain lists. The cell factory is set again on each call.
     */
    public void refrescarListView() {
        listFincasDefinidas = FXCollections.observableArrayList(listaFincasDefinidas);
        lvFincasDefinidas.setItems(listFincasDefinidas);
        lvFincasDefinidas.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));

        listFincasSeleccionadas = FXCollections.observableArrayList(listaFincasSeleccionadas);
        lvFincasSeleccionadas.setItems(listFincasSeleccionadas);
        lvFincasSeleccionadas.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
    }

    /**
     * Joins the descriptions of the chosen fincas with ", ", so [A, B, C] gives "A, B, C" and an
     * empty list gives "". seleccionarFincas is unchecked once for each item, so it is left alone
     * when the list is empty.
     */
    public String crearConsultaFiltro() {
        String resultado = "";
        int contador = 0;
        for (Seleccion elemento  : listaFincasSeleccionadas) {
            if (contador == 0) {
                resultado = listaFincasSeleccionadas.get(contador).getDescripcion();
                seleccionarFincas.setSelected(false);
            } else {
                resultado = resultado + ", " + listaFincasSeleccionadas.get(contador).getDescripcion();
                seleccionarFincas.setSelected(false);
            }
            contador++;
        }
        return  resultado;
    }

    /**
     * The consumer receives the live listaFincasSeleccionadas itself. If it is null or throws, the
     * catch shows an error and the window stays open, because closing comes after the call.
     */
    @FXML
    public void aceptar(javafx.event.ActionEvent event) {
        try {
            new SeleccionarFincasModelo();
            consumer.accept(listaFincasSeleccionadas);
            // The window is found from the node that fired the event, so this handler must be
            // wired to a control inside the dialog.
            Stage actualStage = (Stage)( ((Node) event.getSource()).getScene()).getWindow();
            event.consume();
            actualStage.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al aceptar");
            util.guardarError(ex);
        }
    }

    @FXML
    public void cargarRangoFincas(){
        // The range bounds go to the service as raw text. The query runs on the calling thread,
        // and only adding the results is deferred.
        listadoFincasRango = servicioFinca.consultarRangoFincas(txtFincaDesde.getText(),txtFincaHasta.getText());
        listFincasRango = FXCollections.observableArrayList(listadoFincasRango);
        Platform.runLater(() -> {
            listadoFincasRango.forEach(s -> {

                // Items already chosen are skipped. The text fields are cleared only when at least
                // one new item is added: for a result [A, B] with A already chosen, B is added and
                // the fields are emptied.
                if (! listaFincasSeleccionadas.contains(s)) {
                    listaFincasSeleccionadas.add(s);
                    listaFincasDefinidas.remove(s);
                    txtFincaDesde.setText("");
                    txtFincaHasta.setText("");
                }

            });
            refrescarListView();
        });
    }

    @FXML
    public void cancelar(javafx.event.ActionEvent event) {
        SeleccionarFincasModelo Fincas = new SeleccionarFincasModelo();
        Fincas.setFiltroConsulta("");
        // Cancel hands nothing back, so the caller keeps its previous selection.
        Stage actualStage = (Stage)( ((Node) event.getSource()).getScene()).getWindow();
        // Consumed before closing so the action does not propagate further.
        event.consume();
        actualStage.close();
    }

    /**
     * The getters return the live lists, and the setters replace them without refreshing the
     * views; call refrescarListView after a change that should appear on screen.
     */
    public List<Seleccion> getListaFincasSeleccionMultiple() {
        return listaFincasSeleccionMultiple;
    }

    public void setListaFincasSeleccionMultiple(List<Seleccion> listaFincasSeleccionMultiple) {
        this.listaFincasSeleccionMultiple = listaFincasSeleccionMultiple;
    }

    public List<Seleccion> getListaFincasRangoMultiple() {
        return listaFincasRangoMultiple;
    }

    public void setListaFincasRangoMultiple(List<Seleccion> listaFincasRangoMultiple) {
        this.listaFincasRangoMultiple = listaFincasRangoMultiple;
    }

    public List<Seleccion> getListaFincasDefinidas() {
        return listaFincasDefinidas;
    }

    public void setListaFincasDefinidas(List<Seleccion> listaFincasDefinidas) {
        this.listaFincasDefinidas = listaFincasDefinidas;
    }

    public List<Seleccion> getListaRangoFincas() {
        return listaRangoFincas;
    }

    public void setListaRangoFincas(List<Seleccion> listaRangoFincas) {
        this.listaRangoFincas = listaRangoFincas;
    }

    public List<Seleccion> getListaFincasSeleccionadas() {
        return listaFincasSeleccionadas;
    }

    public void setListaFincasSeleccionadas(List<Seleccion> listaFincasSeleccionadas) {
        this.listaFincasSeleccionadas = listaFincasSeleccionadas;
    }

    public Boolean getSoloClickFincaSeleccionada() {
        return soloClickFincaSeleccionada;
    }

    public void setSoloClickFincaSeleccionada(Boolean soloClickFincaSeleccionada) {
        this.soloClickFincaSeleccionada = soloClickFincaSeleccionada;
    }

    public Consumer<List<Seleccion>> getConsumer() {
        return consumer;
    }

    /**
     * aceptar calls whichever consumer is set last, so calling this after initializeParams
     * overrides the one passed in params.
     */
    public void setConsumer(Consumer<List<Seleccion>> consumer) {
        this.consumer = consumer;
    }

    public SeleccionarFincasModelo getFincasModelo() {
        return FincasModelo;
    }

    public void setFincasModelo(SeleccionarFincasModelo fincasModelo) {
        FincasModelo = fincasModelo;
    }

    /**
     * Holds the last result of cargarRangoFincas, and is null until that method has run.
     */
    public List<Seleccion> getListadoFincasRango() {
        return listadoFincasRango;
    }

    public void setListadoFincasRango(List<Seleccion> listadoFincasRango) {
        this.listadoFincasRango = listadoFincasRango;
    }
}
