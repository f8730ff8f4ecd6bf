/*
 * Lets the current user bind a menu code to one of five numbered shortcut buttons, using a list
 * and three cascading combo boxes. initializeParams fills the list with top-level entries and
 * keeps it disabled until a button handler runs. That handler loads the stored code, resets every
 * level with limpiarInfo and replays the code through cargarInfoBotones. A pick at any level
 * queries the next level's entries by code length and parent id, and copies the picked id into
 * txtCodigoMenu, so the field holds the deepest pick. aceptar stores that text for the button
 * number, creating or updating its record.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componente.MenuItem;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Botones;
import com.fennemex.vampp.entidad.Menu;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioBotones;
import com.fennemex.vampp.servicio.ServicioMenu;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsignarBotonesControlador implements InitializableParams {
    private static final Logger LOGGER = LoggerFactory.getLogger(AsignarBotonesControlador.class);
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private ServicioMenu servicioMenu;
    @Inject
    private ServicioBotones servicioBotones;
    @Inject
    private Util util;

    /**
     * The entry picked at each of the four levels (list, then combos one to three). The click and
     * combo handlers and cargarInfoBotones overwrite these, and the accessors below expose them.
     */
    private Seleccion lvSeleccionado;
    private Seleccion primerSubNivelSeleccionado;
    private Seleccion segundoSubNivelSeleccionado;
    private Seleccion tercerSubNivelSeleccionado;
    /**
     * Entries returned by servicioMenu for each combo level. The combos show separate observable
     * copies, so changing one of these lists later does not change what a combo shows until a new
     * copy is bound.
     */
    private List<Seleccion> listaComboSubNivel1;
    private List<Seleccion> listaComboSubNivel2;
    private List<Seleccion> listaComboSubNivel3;
    /**
     * Top-level entries, loaded once in initializeParams.
     */
    private List<Seleccion> listaMenuPrincipal;
    private List<Button> listaBotones;
    private List<MenuItem> listaMenuItems;
    private List<Menu> listaMenu;
    /**
     * Second key, after the button number, for every ServicioBotones lookup and save in this
     * class.
     */
    private Integer idUsuario;

    @FXML
    private ComboBox<Seleccion> cboSubNivel1;
    /**
     * Observable copy bound to cboSubNivel1. It is replaced, not mutated, whenever the level is
     * reloaded, and the same holds for listSubNivel2 and listSubNivel3.
     */
    private ObservableList<Seleccion> listSubNivel1;
    @FXML
    private ComboBox<Seleccion> cboSubNivel2;
    private ObservableList<Seleccion> listSubNivel2;
    @FXML
    private ComboBox<Seleccion> cboSubNivel3;
    private ObservableList<Seleccion> listSubNivel3;
    @FXML
    private ListView<Seleccion> lvMenuPrincipal;
    private ObservableList<Seleccion> listMenuPrincipal;
    @FXML
    private TextField txtCodigoMenu;
    /**
     * Holds the node id of the last clicked button; aceptar parses it with Integer.valueOf as the
     * button number.
     */
    @FXML
    private TextField txtNumeroBoton;
    @FXML
    private Button btn1;
    @FXML
    private Button btn2;
    @FXML
    private Button btn3;
    @FXML
    private Button btn4;
    @FXML
    private Button btn5;
    @FXML
    private Label lblSubNivel1;
    @FXML
    private Label lblSubNivel2;
    @FXML
    private Label lblSubNivel3;

    public void initialize(URL url, ResourceBundle rb) {
        // Captured once, so every lookup and save made by this controller uses this user id.
        idUsuario = EntradaDatos.USUARIO_SISTEMA.getId();
    }

    @Override
    public void initializeParams(Map<String, Object> params) {
        // Top-level entries come from consultarRama with VALOR_TRUE; the params map is not read.
        listaMenuPrincipal = servicioMenu.consultarRama(EntradaDatos.VALOR_TRUE);
        listMenuPrincipal = FXCollections.observableArrayList(listaMenuPrincipal);
        lvMenuPrincipal.setItems(listMenuPrincipal);
        lvMenuPrincipal.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        // The list stays disabled until one of the five button handlers enables it, so a menu can
        // only be picked after a target button is chosen.
        lvMenuPrincipal.setDisable(true);
        // Only the first combo starts visible; levels 2 and 3 appear when the level above returns
        // children.
        lblSubNivel2.setVisible(false);
        cboSubNivel2.setVisible(false);
        lblSubNivel3.setVisible(false);
        cboSubNivel3.setVisible(false);
        // Installs the click handler; setOnMouseClicked holds a single handler, so calling this
        // again replaces it.
        eventoMenuPrincipalSeleccionado();
    }

    public void eventoMenuPrincipalSeleccionado() {
        lvMenuPrincipal.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        lvMenuPrincipal.setOnMouseClicked(event -> {
            // getSelectedItem is null when nothing is selected, and then only the deeper levels
            // are hidden.
            lvSeleccionado = lvMenuPrincipal.getSelectionModel().getSelectedItem();
            lblSubNivel2.setVisible(false);
            cboSubNivel2.setVisible(false);
            lblSubNivel3.setVisible(false);
            cboSubNivel3.setVisible(false);
            if (lvSeleccionado != null) {
                // getId is cast to String, so ids must be strings here; the same cast is used at
                // every level.
                txtCodigoMenu.setText((String) lvSeleccionado.getId());
                // The three runLater tasks run later on the FX thread in the order posted: empty
                // level 3, empty level 2, then load level 1. Each reads the fields when it runs,
                // not when posted, so a quick second click makes the level-1 query use the newer
                // lvSeleccionado.
                Platform.runLater(() -> {
                    if (listaComboSubNivel3 != null) {
                        // clear() empties the list object, and a fresh observable copy is then
                        // bound, because the combo shows a copy and would otherwise keep its old
                        // entries. The step is skipped while the list is still null.
                        listaComboSubNivel3.clear();
                        listSubNivel3 = FXCollections.observableArrayList(listaComboSubNivel3);
                        cboSubNivel3.setItems(listSubNivel3);
                        cboSubNivel3.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
                        cboSubNivel3
                                .setConverter(new ObservableListStringConverter<>(listSubNivel2,
                                        Seleccion::getDescripcion));
                    }
                });
                Platform.runLater(() -> {
                    if (listaComboSubNivel2 != null) {
                        listaComboSubNivel2.clear();
                        listSubNivel2 = FXCollections.observableArrayList(listaComboSubNivel2);
                        cboSubNivel2.setItems(listSubNivel2);
                        cboSubNivel2.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
                        cboSubNivel2
                                .setConverter(new ObservableListStringConverter<>(listSubNivel2,
                                        Seleccion::getDescripcion));
                    }
                });
                Platform.runLater(() -> {
                    // Children of a top-level entry are the codes of length 2 under its id; for an
                    // entry with id "A" this asks consultarLargo(2, "A").
                    listaComboSubNivel1 = servicioMenu.consultarLargo(2, lvSeleccionado.getId().toString());
                    listSubNivel1 = FXCollections.observableArrayList(listaComboSubNivel1);
                    cboSubNivel1.setItems(listSubNivel1);
                    cboSubNivel1.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
                    cboSubNivel1.setConverter(
                            new ObservableListStringConverter<>(listSubNivel1, Seleccion::getDescripcion));
                });
            }
        });
    }

    /**
     * Handles a pick in the first combo: sets the code, empties level 3, and loads level 2 with
     * codes of length 3 under the pick.
     */
    public void eventoPrimerSubNivelSeleccionado(final ActionEvent event) {
        primerSubNivelSeleccionado = cboSubNivel1.getValue();
        // A null value is ignored, and the ids "D7" and "H1" are excluded, so picking either
        // leaves the code field and the deeper combos as they were.
        if (primerSubNivelSeleccionado!= null && !"D7".equals(primerSubNivelSeleccionado.getId()) && !"H1".equals(primerSubNivelSeleccionado.getId())) {
            txtCodigoMenu.setText((String) primerSubNivelSeleccionado.getId());
            Platform.runLater(() -> {
                if (listaComboSubNivel3 != null) {
                    listaComboSubNivel3.clear();
                    listSubNivel3 = FXCollections.observableArrayList(listaComboSubNivel3);
                    cboSubNivel3.setItems(listSubNivel3);
                    cboSubNivel3.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
                    cboSubNivel3
                            .setConverter(new ObservableListStringConverter<>(listSubNivel2,
                                    Seleccion::getDescripcion));
                }
            });
            Platform.runLater(() -> {
                listaComboSubNivel2 = servicioMenu.consultarLargo(3, primerSubNivelSeleccionado.getId().toString());
                listSubNivel2 = FXCollections.observableArrayList(listaComboSubNivel2);
                cboSubNivel2.setItems(listSubNivel2);
                cboSubNivel2.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
                cboSubNivel2.setConverter(new ObservableListStringConverter<>(listSubNivel2,
                        Seleccion::getDescripcion));
                // Level 2 is shown only when the pick has children. Level 3 is hidden either way,
                // since nothing is picked at level 2 yet.
                if (listaComboSubNivel2.isEmpty()) {
                    lblSubNivel2.setVisible(false);
                    cboSubNivel2.setVisible(false);
                    lblSubNivel3.setVisible(false);
                    cboSubNivel3.setVisible(false);
                } else {
                    lblSubNivel2.setVisible(true);
                    cboSubNivel2.setVisible(true);
                    lblSubNivel3.setVisible(false);
                    cboSubNivel3.setVisible(false);
                }

            });
        }
    }

    /**
     * Handles a pick in the second combo: sets the code and loads level 3 with codes of length 4
     * under the pick.
     */
    public void eventoSegundoSubNivelSeleccionado(final ActionEvent event) {
        segundoSubNivelSeleccionado = cboSubNivel2.getValue();
        if (segundoSubNivelSeleccionado != null) {
            txtCodigoMenu.setText((String) segundoSubNivelSeleccionado.getId());
            Platform.runLater(() -> {
                listaComboSubNivel3 = servicioMenu.consultarLargo(4, segundoSubNivelSeleccionado.getId().toString());
                listSubNivel3 = FXCollections.observableArrayList(listaComboSubNivel3);
                cboSubNivel3.setItems(listSubNivel3);
                cboSubNivel3.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
                cboSubNivel3.setConverter(new ObservableListStringConverter<>(listSubNivel3,
                        Seleccion::getDescripcion));
                // Level 2 stays visible in both branches; level 3 is shown only when the pick has
                // children.
                if (listaComboSubNivel3.isEmpty()) {
                    lblSubNivel2.setVisible(true);
                    cboSubNivel2.setVisible(true);
                    lblSubNivel3.setVisible(false);
                    cboSubNivel3.setVisible(false);
                } else {
                    lblSubNivel2.setVisible(true);
                    cboSubNivel2.setVisible(true);
                    lblSubNivel3.setVisible(true);
                    cboSubNivel3.setVisible(true);
                }

            });
        }
    }

    /**
     * The third combo is the deepest level, so a pick there only updates the code field.
     */
    public void eventoTercerSubNivelSeleccionado(final ActionEvent event) {
        tercerSubNivelSeleccionado = cboSubNivel3.getValue();
        if (tercerSubNivelSeleccionado != null) {
            txtCodigoMenu.setText((String) tercerSubNivelSeleccionado.getId());
        }
    }

    // Cada carácter del código corresponde a un nivel del menú; se selecciona nivel por nivel
    public void cargarInfoBotones(String codigo) {
        // contador runs from 0 to the code length inclusive, and case k handles the prefix of
        // length k, so only prefixes of length 1 to 4 are used. For "ABCD": 0 does nothing; 1
        // selects "A" in the list and loads its length-2 children into combo 1; 2 selects "AB"
        // there and loads combo 2; 3 selects "ABC" and loads combo 3; 4 selects "ABCD". An empty
        // code selects nothing.
        Integer largoCadena = codigo.length();
        Integer contador = 0;
        while (contador <= largoCadena) {
            switch (contador) {
                case 1:
                    // Each prefix must resolve through obtenerSeleccion, since its id feeds the
                    // next query. A level's combo is filled in the previous case, so the cases
                    // must run in ascending order.
                    lvSeleccionado = servicioMenu.obtenerSeleccion(codigo.substring(0, 1));
                    lvMenuPrincipal.getSelectionModel().select(lvSeleccionado);
                    listaComboSubNivel1 = new ArrayList<>();
                    listaComboSubNivel1 = servicioMenu.consultarLargo(2, lvSeleccionado.getId().toString());
                    listSubNivel1 = FXCollections.observableArrayList(listaComboSubNivel1);
                    cboSubNivel1.setItems(listSubNivel1);
                    cboSubNivel1.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
                    cboSubNivel1.setConverter(new ObservableListStringConverter<>(listSubNivel1,
                            Seleccion::getDescripcion));
                    break;
                case 2:
                    primerSubNivelSeleccionado = servicioMenu.obtenerSeleccion(codigo.substring(0, 2));
                    cboSubNivel1.getSelectionModel().select(primerSubNivelSeleccionado);
                    listaComboSubNivel2 = new ArrayList<>();
                    listaComboSubNivel2 = servicioMenu.consultarLargo(3, primerSubNivelSeleccionado.getId().toString());
                    listSubNivel2 = FXCollections.observableArrayList(listaComboSubNivel2);
                    cboSubNivel2.setItems(listSubNivel2);
                    cboSubNivel2.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
                    cboSubNivel2.setConverter(new ObservableListStringConverter<>(listSubNivel2,
                            Seleccion::getDescripcion));
                    break;
                case 3:
                    segundoSubNivelSeleccionado = servicioMenu.obtenerSeleccion(codigo.substring(0, 3));
                    listaComboSubNivel3 = new ArrayList<>();
                    cboSubNivel2.getSelectionModel().select(segundoSubNivelSeleccionado);
                    listaComboSubNivel3 = servicioMenu.consultarLargo(4, segundoSubNivelSeleccionado.getId().toString());
                    listSubNivel3 = FXCollections.observableArrayList(listaComboSubNivel3);
                    cboSubNivel3.setItems(listSubNivel3);
                    cboSubNivel3.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
                    cboSubNivel3.setConverter(new ObservableListStringConverter<>(listSubNivel3,
                            Seleccion::getDescripcion));
                    break;
                case 4:
                    // Only the last level is deferred with runLater, so its selection happens
                    // after the current handler returns, with combo 3 already holding the items
                    // set in case 3.
                    Platform.runLater(() -> {
                        tercerSubNivelSeleccionado = servicioMenu.obtenerSeleccion(codigo.substring(0, 4));
                        cboSubNivel3.getSelectionModel().select(tercerSubNivelSeleccionado);
                    });
                    break;
                default:
                    break;
            }
            contador++;
        }
    }

    /**
     * Resets all three combos to fresh empty lists and hides levels 2 and 3; the main list keeps
     * its items and only loses its selection. New lists are assigned rather than cleared, so lists
     * returned earlier by the service are not emptied here.
     */
    public void limpiarInfo() {
        lvMenuPrincipal.getSelectionModel().clearSelection();
        listaComboSubNivel3 = new ArrayList<>();
        listaComboSubNivel2 = new ArrayList<>();
        listaComboSubNivel1 = new ArrayList<>();
        listSubNivel1 = FXCollections.observableArrayList(listaComboSubNivel1);
        cboSubNivel1.setItems(listSubNivel1);
        cboSubNivel1.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboSubNivel1.setConverter(new ObservableListStringConverter<>(listSubNivel1,
                Seleccion::getDescripcion));
        listSubNivel2 = FXCollections.observableArrayList(listaComboSubNivel2);
        cboSubNivel2.setItems(listSubNivel2);
        cboSubNivel2.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboSubNivel2.setConverter(new ObservableListStringConverter<>(listSubNivel2,
                Seleccion::getDescripcion));
        listSubNivel3 = FXCollections.observableArrayList(listaComboSubNivel3);
        cboSubNivel3.setItems(listSubNivel3);
        cboSubNivel3.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboSubNivel3.setConverter(new ObservableListStringConverter<>(listSubNivel3,
                Seleccion::getDescripcion));
        lblSubNivel2.setVisible(false);
        cboSubNivel2.setVisible(false);
        lblSubNivel3.setVisible(false);
        cboSubNivel3.setVisible(false);
    }

    /**
     * Button 1: loads the stored record for number 1 and this user. A missing record is replaced
     * by an empty Botones, and the code falls back to "" when its menu is null. limpiarInfo runs
     * before cargarInfoBotones so the replay starts from empty combos.
     */
    @FXML
    public void accionPrimero(final ActionEvent event) {
        Botones boton = servicioBotones.obtener(1, idUsuario);
        String codigo = "";
        if (boton == null) {
            boton = new Botones();
        }
        codigo = (boton.getMenu() != null ? boton.getMenu() : "");
        txtCodigoMenu.setText(codigo);
        // The button's node id goes into txtNumeroBoton, so aceptar can only parse it when that id
        // is numeric text.
        txtNumeroBoton.setText(btn1.getId());
        // Enabling the list here unlocks picking, which initializeParams left disabled.
        lvMenuPrincipal.setDisable(false);
        lvMenuPrincipal.getSelectionModel().clearSelection();
        limpiarInfo();
        cargarInfoBotones(codigo);
    }

    /**
     * Same flow as accionPrimero, for button number 2 and the node id of btn2.
     */
    @FXML
    public void accionSegundo(final ActionEvent event) {
        Botones boton = servicioBotones.obtener(2, idUsuario);
        String codigo = "";
        if (boton == null) {
            boton = new Botones();
        }
        codigo = (boton.getMenu() != null ? boton.getMenu() : "");
        txtCodigoMenu.setText(codigo);
        txtNumeroBoton.setText(btn2.getId());
        lvMenuPrincipal.setDisable(false);
        limpiarInfo();
        cargarInfoBotones(codigo);
    }

    /**
     * Same flow as accionPrimero, for button number 3 and the node id of btn3.
     */
    @FXML
    public void accionTercero(final ActionEvent event) {
        Botones boton = servicioBotones.obtener(3, idUsuario);
        String codigo = "";
        if (boton == null) {
            boton = new Botones();
        }
        codigo = (boton.getMenu() != null ? boton.getMenu() : "");
        txtCodigoMenu.setText(codigo);
        txtNumeroBoton.setText(btn3.getId());
        lvMenuPrincipal.setDisable(false);
        limpiarInfo();
        cargarInfoBotones(codigo);
    }

    /**
     * Same flow as accionPrimero, for button number 4 and the node id of btn4.
     */
    @FXML
    public void accionCuarto(final ActionEvent event) {
        Botones boton = servicioBotones.obtener(4, idUsuario);
        String codigo = "";
        if (boton == null) {
            boton = new Botones();
        }
        codigo = (boton.getMenu() != null ? boton.getMenu() : "");
        txtCodigoMenu.setText(codigo);
        txtNumeroBoton.setText(btn4.getId());
        lvMenuPrincipal.setDisable(false);
        limpiarInfo();
        cargarInfoBotones(codigo);
    }

    /**
     * Same flow as accionPrimero, for button number 5 and the node id of btn5.
     */
    @FXML
    public void accionQuinto(final ActionEvent event) {
        Botones boton = servicioBotones.obtener(5, idUsuario);
        String codigo = "";
        if (boton == null) {
            boton = new Botones();
        }
        codigo = (boton.getMenu() != null ? boton.getMenu() : "");
        txtCodigoMenu.setText(codigo);
        txtNumeroBoton.setText(btn5.getId());
        lvMenuPrincipal.setDisable(false);
        limpiarInfo();
        cargarInfoBotones(codigo);
    }

    @FXML
    public void aceptar(final ActionEvent event) {
        try {
            String identificador = txtNumeroBoton.getText();
            // With no number yet (no button chosen), accepting does nothing and shows no message.
            if (identificador != null && !identificador.isEmpty()) {
                // Integer.valueOf throws for non-numeric text, and the catch below turns that into
                // the error dialog.
                Botones botones = servicioBotones.obtener(Integer.valueOf(identificador), idUsuario);
                // With no record yet, a new one is keyed by button number and user and saved with
                // guardar; otherwise only its menu is replaced and actualizar is used. The code
                // field is stored as it is, including empty text.
                if (botones == null) {
                    botones = new Botones();
                    botones.setBoton(Integer.valueOf(identificador));
                    botones.setIdUsuario(idUsuario);
                    botones.setMenu(txtCodigoMenu.getText());
                    botones = servicioBotones.guardar(botones);
                } else {
                    botones.setMenu(txtCodigoMenu.getText());
                    botones = servicioBotones.actualizar(botones);
                }
                // The dialog stays open after a successful save, so several buttons can be
                // assigned in one session.
                modalUtil.mensajeInformacion("Acción asignada correctamente al botón " + identificador);
                Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
                event.consume();
            }
        } catch (Exception ex) {
            // Any failure in lookup, parsing or saving shows a generic error and is passed to
            // util.guardarError.
            modalUtil.mensajeError("Ocurrió un error al aceptar");
            util.guardarError(ex);
        }
    }

    /**
     * Closes the window that owns the clicked control without saving; assignments already accepted
     * stay stored.
     */
    @FXML
    public void cancelar(final ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * The accessors expose the per-level picks and lists; setting them does not touch the
     * controls.
     */
    public Seleccion getLvSeleccionado() {
        return lvSeleccionado;
    }

    public void setLvSeleccionado(Seleccion lvSeleccionado) {
        this.lvSeleccionado = lvSeleccionado;
    }

    public Seleccion getPrimerSubNivelSeleccionado() {
        return primerSubNivelSeleccionado;
    }

    public void setPrimerSubNivelSeleccionado(Seleccion primerSubNivelSeleccionado) {
        this.primerSubNivelSeleccionado = primerSubNivelSeleccionado;
    }

    public Seleccion getSegundoSubNivelSeleccionado() {
        return segundoSubNivelSeleccionado;
    }

    public void setSegundoSubNivelSeleccionado(Seleccion segundoSubNivelSeleccionado) {
        this.segundoSubNivelSeleccionado = segundoSubNivelSeleccionado;
    }

    public Seleccion getTercerSubNivelSeleccionado() {
        return tercerSubNivelSeleccionado;
    }

    public void setTercerSubNivelSeleccionado(Seleccion tercerSubNivelSeleccionado) {
        this.tercerSubNivelSeleccionado = tercerSubNivelSeleccionado;
    }

    public List<Seleccion> getListaComboSubNivel1() {
        return listaComboSubNivel1;
    }

    public void setListaComboSubNivel1(List<Seleccion> listaComboSubNivel1) {
        this.listaComboSubNivel1 = listaComboSubNivel1;
    }

    public List<Seleccion> getListaComboSubNivel2() {
        return listaComboSubNivel2;
    }

    public void setListaComboSubNivel2(List<Seleccion> listaComboSubNivel2) {
        this.listaComboSubNivel2 = listaComboSubNivel2;
    }

    public List<Seleccion> getListaComboSubNivel3() {
        return listaComboSubNivel3;
    }

    public void setListaComboSubNivel3(List<Seleccion> listaComboSubNivel3) {
        this.listaComboSubNivel3 = listaComboSubNivel3;
    }

    public List<Seleccion> getListaMenuPrincipal() {
        return listaMenuPrincipal;
    }

    public void setListaMenuPrincipal(List<Seleccion> listaMenuPrincipal) {
        this.listaMenuPrincipal = listaMenuPrincipal;
    }

    public List<Button> getListaBotones() {
        return listaBotones;
    }

    public void setListaBotones(List<Button> listaBotones) {
        this.listaBotones = listaBotones;
    }

    public List<MenuItem> getListaMenuItems() {
        return listaMenuItems;
    }

    public void setListaMenuItems(List<MenuItem> listaMenuItems) {
        this.listaMenuItems = listaMenuItems;
    }

    public List<Menu> getListaMenu() {
        return listaMenu;
    }

    public void setListaMenu(List<Menu> listaMenu) {
        this.listaMenu = listaMenu;
    }
}
