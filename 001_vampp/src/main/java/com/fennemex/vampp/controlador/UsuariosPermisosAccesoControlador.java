/*
 * Drives a JavaFX screen where the license holder creates, edits and deletes user accounts,
 * chooses which menu entries each user may use and which fincas each user may reach. initialize
 * loads the license's accounts into an editable combo, fills the access-level combo and the finca
 * list, and installs the range fields. Picking an account fills the text fields, builds a checkbox
 * tree of menus with cargarTabla and preselects that user's fincas. aceptar validates the form,
 * saves the user and then makes the stored Permiso rows match the unchecked tree nodes and the
 * UsuarioFinca rows match the selected fincas, before limpiarPantalla reloads the screen. Several
 * fields carry state between handlers: menusBase must be loaded by cargarTabla before permissions
 * are saved, and listaFincas must stay in the same order as the list view's items.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.NivelAccesoBase;
import com.fennemex.vampp.entidad.Menu;
import com.fennemex.vampp.entidad.Permiso;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.modelo.MenuModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TreeCellModelo;
import com.fennemex.vampp.servicio.ServicioMenu;
import com.fennemex.vampp.servicio.ServicioPermiso;
import com.fennemex.vampp.servicio.ServicioUsuario;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The services and helpers come from field injection, and the controls come from the FXML view;
 * controls given a default instance keep that instance only until FXML injection replaces it.
 */
public class UsuariosPermisosAccesoControlador implements Initializable {

    private static final Logger log
            = LoggerFactory.getLogger(UsuariosPermisosAccesoControlador.class);

    @Inject
    private ServicioUsuario servicioUsuario;

    @Inject
    private ServicioMenu servicioMenu;

    @Inject
    private ServicioPermiso servicioPermiso;

    @Inject
    private ServicioUsuarioFinca servicioUsuarioFinca;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private Util util;

    @FXML
    private ComboBox<Seleccion> cboCodigoUsuario;

    @FXML
    private ComboBox<Seleccion> cboNivelAccesoBase;

    @FXML
    private Label lblNivelAccesoBase = new Label();

    @FXML
    private TextField txtNombreUsuario = new TextField();

    @FXML
    private TextField txtClave = new TextField();

    @FXML
    private TextField txtCorreo = new TextField();

    @FXML
    private TextField txtTelefono = new TextField();

    @FXML
    private TextField txtDesde = new TextField();

    @FXML
    private TextField txtHasta = new TextField();

    @FXML
    private TreeView<String> ttvMenus;

    @FXML
    private ListView<Seleccion> lvFincas = new ListView<>();

    @FXML
    private Button btnEliminarUsuario = new Button();

    @FXML
    private Button btnCerrar = new Button();

    /**
     * Last entry picked in the account combo; eliminarUsuario looks the account up by this entry's
     * description.
     */
    private Seleccion seleccionarItemComboCodigosUsuario;

    private Seleccion seleccionarItemComboNivelesAcceso;

    /**
     * One MenuModelo per menu, with its computed checked state, rebuilt on every cargarTabla call
     * and exposed through its getter.
     */
    private List<MenuModelo> listaMenusModeloBase;

    private List<Seleccion> listaFincas;

    private List<Menu> menusBase;

    /**
     * Permiso rows of the selected user; a row marks a menu that the user is denied, so the
     * matching tree node starts unchecked.
     */
    private List<Permiso> permisosPorUsuario;

    private List<Usuario> codigosUsuario;

    /**
     * Set only when an existing account is picked, and never cleared by limpiarPantalla.
     */
    private Usuario usuarioSeleccionado;

    private Usuario usuario;

    private List<Seleccion> codigosUsuarioSeleccion;

    private List<Seleccion> nivelesAccesoBase;

    private ObservableList<Seleccion> listaCodigosUsuario;

    private ObservableList<Seleccion> listaNivelesAccesoBase;

    private CheckBoxTreeItem<String> nodoPrincipal;

    private ObservableSet<CheckBoxTreeItem<?>> checkedItems;

    /**
     * Bounds of the finca range typed in txtDesde and txtHasta; both are set by the focus
     * listeners and kept after a range has been applied.
     */
    private Integer desde;

    private Integer hasta;

    private Integer idLicencia;

    public static String CREAR_MODIFICAR_USUARIOS = "T76";

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Icons are set before the profile check, so the buttons get them even when the screen
        // refuses to load data.
        mostrarIconos();
        // Deshabilitar control de niveles de acceso base
        cboNivelAccesoBase.setVisible(false);
        lblNivelAccesoBase.setVisible(false);
        checkedItems = FXCollections.observableSet();
        btnEliminarUsuario.setVisible(false);
        cboCodigoUsuario.setEditable(true);
        cboNivelAccesoBase.setEditable(false);
        codigosUsuario = new ArrayList<>();
        // Only a user whose profile is "Titular" goes further; everyone else gets a warning, and
        // the combos, finca list and range listeners stay unset, with idLicencia left null.
        if (!EntradaDatos.USUARIO_SISTEMA.getPerfil().equals("Titular")) {
            modalUtil.mensajeAdvertencia("Solo el usuario titular de la licencia puede gestionar usuarios.");
            return;
        }
        idLicencia = EntradaDatos.USUARIO_SISTEMA.getIdLicencia();
        codigosUsuario = servicioUsuario.obtenerUsuariosLicencia(idLicencia);
        codigosUsuarioSeleccion = new ArrayList<>();
        // Each account becomes a Seleccion whose description is the account name, which is what
        // later handlers pass to obtenerPorCuenta.
        codigosUsuario.forEach(resultado -> {
            codigosUsuarioSeleccion.add(new Seleccion(resultado.getId(), resultado.getCuenta()));
        });
        cargarListaCodigoUsuario();
        cargarListaNivelAccesoBase();
        // Llena la lista de fincas
        lvFincas.setEditable(true);
        // Multiple selection lets one user get several fincas, either by clicking or through the
        // desde/hasta range.
        lvFincas.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lvFincas.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        llenarListaFincas();
        // The masks reject anything other than digits before the focus listeners try to parse the
        // text.
        eventoMaskTxtDesde();
        eventoMaskTxtHasta();
        eventoFocusTxtDesde();
        eventoFocusTxtHasta();
    }

    void limpiarPantalla() {
        // The handler is detached first, because cargarListaCodigoUsuario resets the combo value
        // and would otherwise fire seleccionarComboCodigoUsuario on an empty selection; it is
        // attached again at the end.
        cboCodigoUsuario.setOnAction(null);
        txtNombreUsuario.setText("");
        txtClave.setText("");
        txtCorreo.setText("");
        txtTelefono.setText("");
        btnEliminarUsuario.setVisible(false);
        cboCodigoUsuario.setEditable(true);
        cboNivelAccesoBase.setEditable(true);
        lblNivelAccesoBase.setVisible(false);
        cboNivelAccesoBase.setVisible(false);
        codigosUsuario = new ArrayList<>();
        // Reloads the accounts so that a user just created or deleted shows up, or drops out, in
        // the combo.
        codigosUsuario = servicioUsuario.obtenerUsuariosLicencia(idLicencia);
        codigosUsuarioSeleccion = new ArrayList<>();
        codigosUsuario.forEach(resultado -> {
            codigosUsuarioSeleccion.add(new Seleccion(resultado.getId(), resultado.getCuenta()));
        });
        cargarListaCodigoUsuario();
        cargarListaNivelAccesoBase();
        String modeloPrincipal = "";
        // An empty root replaces the menu tree, so no checkbox state from the previous user stays
        // on screen.
        nodoPrincipal = new CheckBoxTreeItem<>(modeloPrincipal);
        ttvMenus.setRoot(nodoPrincipal);
        cboCodigoUsuario.setOnAction(event -> {
            seleccionarComboCodigoUsuario(event);
        }
        );
    }

    /**
     * perfil is a threshold: a menu starts checked when its own perfil is at least this value, and
     * then becomes unchecked if the selected user has a Permiso row for it. For example, with
     * perfil 2, a menu of perfil 3 with no Permiso row is checked, a menu of perfil 1 is not, and
     * a menu of perfil 3 with a Permiso row is not.
     */
    public void cargarTabla(Integer perfil) {
        menusBase = servicioMenu.obtenerMenus();
        // With no selected user, permisosPorUsuario keeps whatever list it held before.
        if (usuarioSeleccionado != null) {
            permisosPorUsuario = servicioPermiso.obtenerPermisosPorUsuario(usuarioSeleccionado.getId());
        }
        String modeloPrincipal = "";
        nodoPrincipal = new CheckBoxTreeItem<>(modeloPrincipal);
        nodoPrincipal.setExpanded(true);
        // Each variable holds the most recent node at one depth, so the menus must arrive with
        // each parent before its children. For example, codes "1", "12", "121" give "1" under the
        // root, "12" under "1" and "121" under "12".
        CheckBoxTreeItem<String> filaHijo1 = null,
                filaHijo2 = null,
                filaHijo3 = null,
                filaHijo4 = null,
                filaHijo5 = null;
        listaMenusModeloBase = new ArrayList<>();
        try {
            boolean check = false;
            for (Menu menu : menusBase) {
                check = menu.getPerfil() >= perfil;
                Optional<Permiso> menuRestringido = permisosPorUsuario.stream()
                        .filter(a -> (menu.getId().equals(a.getIdMenu()))).findAny();
                if (menuRestringido.isPresent()) {
                    check = false;
                }
                listaMenusModeloBase.add(new MenuModelo(menu.getCodigo(), check, menu.getId()));
                // Depth comes from the code length, from 1 to 6 characters; the label "codigo -
                // nombre" is parsed back to the code by actualizarPermisosUsuario.
                if (menu.getCodigo().length() == 1) {
                    filaHijo1 = agregarRama(menu.getCodigo() + " - " + menu.getNombre(), nodoPrincipal, check, false);
                }
                if (menu.getCodigo().length() == 2) {
                    filaHijo2 = agregarRama(menu.getCodigo() + " - " + menu.getNombre(), filaHijo1, check, false);
                }
                if (menu.getCodigo().length() == 3) {
                    filaHijo3 = agregarRama(menu.getCodigo() + " - " + menu.getNombre(), filaHijo2, check, false);
                }
                if (menu.getCodigo().length() == 4) {
                    filaHijo4 = agregarRama(menu.getCodigo() + " - " + menu.getNombre(), filaHijo3, check, false);
                }
                if (menu.getCodigo().length() == 5) {
                    filaHijo5 = agregarRama(menu.getCodigo() + " - " + menu.getNombre(), filaHijo4, check, false);
                }
                if (menu.getCodigo().length() == 6) {
                    agregarRama(menu.getCodigo() + " - " + menu.getNombre(), filaHijo5, check, false);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
        ttvMenus.setRoot(nodoPrincipal);
        // The root has an empty label and is hidden, so the one-character menus appear as
        // top-level rows.
        ttvMenus.setShowRoot(false);
        ttvMenus.setVisible(true);
        ttvMenus.setCellFactory(new Callback<TreeView<String>, TreeCell<String>>() {
            @Override
            public TreeCell<String> call(TreeView<String> param) {
                TreeCell<String> cell = new TreeCellModelo<>();
                ((TreeCellModelo<?>) cell).getCheckBox().setOnMouseClicked((MouseEvent e) -> {
                    ((TreeCellModelo<?>) cell).getCheckBox().isSelected();
                }
                );
                return cell;
            }
        }
        );
    }

    /**
     * Returns the new node so that cargarTabla can keep it as the parent for the next depth;
     * expanded and checked state are set before it is attached to padre.
     */
    CheckBoxTreeItem<String> agregarRama(String titulo, CheckBoxTreeItem<String> padre, boolean check, boolean expanded) {
        CheckBoxTreeItem<String> item = new CheckBoxTreeItem<>(titulo);
        item.setExpanded(expanded);
        item.setSelected(check);
        if (item != null) {
            padre.getChildren().add(item);
        }
        return item;
    }

    public void cargarListaCodigoUsuario() {
        // Clears the value before swapping the items, so the new list does not start with the
        // entry of a deleted or earlier account.
        cboCodigoUsuario.valueProperty().set(null);
        listaCodigosUsuario = FXCollections.observableArrayList(codigosUsuarioSeleccion);
        cboCodigoUsuario.setItems(listaCodigosUsuario);
        cboCodigoUsuario.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        // The combo is editable, so the converter, built over the same list and description
        // function as the cells, turns between typed text and items.
        cboCodigoUsuario.setConverter(new ObservableListStringConverter<>(
                listaCodigosUsuario, Seleccion::getDescripcion));
    }

    public void cargarListaNivelAccesoBase() {
        cboNivelAccesoBase.valueProperty().set(null);
        nivelesAccesoBase = new ArrayList<>();
        // One entry per NivelAccesoBase constant, in declaration order; the entry's id later
        // becomes the perfil threshold given to cargarTabla.
        for (NivelAccesoBase valor : NivelAccesoBase.values()) {
            nivelesAccesoBase.add(new Seleccion(valor.getId(), valor.getDescripcion()));
        }
        listaNivelesAccesoBase = FXCollections.observableArrayList(nivelesAccesoBase);
        cboNivelAccesoBase.setItems(listaNivelesAccesoBase);
        cboNivelAccesoBase.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboNivelAccesoBase.setConverter(new ObservableListStringConverter<>(
                listaNivelesAccesoBase, Seleccion::getDescripcion));
    }

    @FXML
    public void seleccionarComboCodigoUsuario(final ActionEvent event) {
        // The body runs later on the FX thread, after the current action event has been handled.
        Platform.runLater(() -> {
            ComboBox<Seleccion> comboCodigos = (ComboBox<Seleccion>) event.getSource();
            Seleccion codigoSeleccionado = comboCodigos.getSelectionModel().getSelectedItem();
            seleccionarItemComboCodigosUsuario = codigoSeleccionado;
            btnEliminarUsuario.setVisible(false);
            cboNivelAccesoBase.setVisible(false);
            lblNivelAccesoBase.setVisible(false);
            // An entry with id "-2" does not load a user; it only shows the access-level combo and
            // its label.
            if (!codigoSeleccionado.getId().equals("-2")) {
                // The account typed or picked decides the mode: if obtenerPorCuenta finds it, the
                // form switches to editing, and otherwise the name field is cleared for a new
                // account.
                Usuario usuario = servicioUsuario.obtenerPorCuenta(cboCodigoUsuario.getValue().getDescripcion());
                if (usuario != null) {
                    // El usuario ya existe por lo tanto es una edición de usuario.
                    btnEliminarUsuario.setVisible(true);
                    usuarioSeleccionado = usuario;
                    txtNombreUsuario.setText(usuario.getNombre());
                    txtClave.setText(usuario.getClave());
                    txtCorreo.setText(usuario.getCorreo());
                    txtTelefono.setText(usuario.getTelefono());
                    // Threshold 1 builds the tree from the menus' perfil values and this user's
                    // Permiso rows; cargarFincasUsuario then marks the user's fincas.
                    cargarTabla(1);
                    cargarFincasUsuario();
                    // setOnAction replaces the previous handler, so registering it again does not
                    // stack handlers.
                    cboCodigoUsuario.setOnAction(next -> {
                        seleccionarComboCodigoUsuario(next);
                    }
                    );
                } else {
                    btnEliminarUsuario.setVisible(false);
                    txtNombreUsuario.setText("");
                }
            } else {
                cboNivelAccesoBase.setVisible(true);
                lblNivelAccesoBase.setVisible(true);
            }

        }
        );
    }

    @FXML
    public void seleccionarComboNivelAcceso(final ActionEvent event) {
        Platform.runLater(() -> {
            // Clears the usuario field; usuarioSeleccionado is left as it is, so cargarTabla still
            // applies the Permiso rows of the last account picked.
            usuario = null;
            // Seleccionar el nivel de acceso base.
            if (cboNivelAccesoBase != null && cboNivelAccesoBase.getValue() != null && cboNivelAccesoBase.getValue().getId() != null) {
                // The level id is cast to Integer and used as the perfil threshold for building
                // the tree.
                cargarTabla((Integer) cboNivelAccesoBase.getValue().getId());
                ComboBox<Seleccion> comboNivelesAcceso = (ComboBox<Seleccion>) event.getSource();
                Seleccion nivelAccesoSeleccionado = comboNivelesAcceso.getSelectionModel().getSelectedItem();
                seleccionarItemComboNivelesAcceso = nivelAccesoSeleccionado;
                if (nivelAccesoSeleccionado != null) {
                    if (!nivelAccesoSeleccionado.getId().equals("-2")) {
                        cboCodigoUsuario.setOnAction(next -> {
                            seleccionarComboCodigoUsuario(next);
                        }
                        );
                    }

                } else {
                    btnEliminarUsuario.setVisible(false);
                }
            }
        }
        );
    }

    @FXML
    public void aceptar() {
        try {
            if (validarDatos()) {
                // The account in the combo chooses between updating an existing user and inserting
                // a new one.
                Usuario usuario = servicioUsuario.obtenerPorCuenta(cboCodigoUsuario.getValue().getDescripcion());
                if (usuario != null) {
                    usuario.setNombre(txtNombreUsuario.getText());
                    usuario.setClave(txtClave.getText());
                    usuario.setCorreo(txtCorreo.getText());
                    usuario.setTelefono(txtTelefono.getText());
                    servicioUsuario.actualizar(usuario);
                    // Permissions are taken from the current tree and fincas from the current list
                    // selection, so both must still show this user's state when the user is saved.
                    actualizarPermisosUsuario(usuario);
                    actualizarAccesoFincas(usuario);
                    limpiarPantalla();
                    modalUtil.mensajeInformacion("Se guardó la información del usuario correctamente.");
                } else {
                    usuario = new Usuario();
                    usuario.setClave(cboCodigoUsuario.getValue().getDescripcion());
                    usuario.setNombre(txtNombreUsuario.getText());
                    // New accounts are stored with the "Colaborador" profile under the license of
                    // the signed-in holder.
                    usuario.setPerfil("Colaborador");
                    usuario.setIdLicencia(idLicencia);
                    servicioUsuario.guardarUsuario(usuario);
                    actualizarPermisosUsuario(usuario);
                    limpiarPantalla();
                    modalUtil.mensajeInformacion("El usuario ha sido ingresado correctamente.");
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al guardar los datos");
            util.guardarError(ex);
        }
    }

    public void actualizarPermisosUsuario(Usuario usuario) {
        checkedItems = FXCollections.observableSet();
        // Collects every node in the tree, checked or not, including the hidden root with its
        // empty label, which the isEmpty check skips.
        encontrarItems((CheckBoxTreeItem<?>) ttvMenus.getRoot(), checkedItems);
        List<MenuModelo> listaMenusRestringidos = new ArrayList<>();
        checkedItems.stream().forEachOrdered((checkBoxItem) -> {
            String temp = checkBoxItem.getValue().toString();
            if (!temp.isEmpty()) {
                // Takes the text before the first "-" as the menu code; for example, "12 - Nombre"
                // gives "12", which is matched against menusBase as loaded by cargarTabla.
                String temp2 = temp.substring(0, temp.indexOf("-")).trim();
                Optional<Menu> menu = menusBase.stream().filter(a -> (temp2.equals(a.getCodigo()))).findAny();
                // An unchecked node becomes a restricted menu; a checked node adds nothing.
                if (!checkBoxItem.isSelected()) {
                    listaMenusRestringidos.add(new MenuModelo(temp2, true, menu.get().getId()));
                }
            }
        }
        );
        // Makes the stored rows equal the restricted set. For example, with stored menus {5, 7}
        // and unchecked menus {7, 9}, a row for 9 is inserted, the row for 5 is deleted, and the
        // row for 7 stays.
        List<Permiso> menusRestringidosUsuario = servicioPermiso.obtenerPermisosPorUsuario(usuario.getId());
        for (MenuModelo menuSeleccionado : listaMenusRestringidos) {
            Optional<Permiso> result = menusRestringidosUsuario.stream()
                    .filter(a -> (menuSeleccionado.getIdMenu().equals(a.getIdMenu()))).findAny();
            if (!result.isPresent()) {
                Permiso permiso = new Permiso();
                permiso.setIdMenu(menuSeleccionado.getIdMenu());
                permiso.setIdUsuario(usuario.getId());
                servicioPermiso.guardar(permiso);
            }
        }
        for (Permiso permiso : menusRestringidosUsuario) {
            Optional<MenuModelo> result = listaMenusRestringidos.stream()
                    .filter(a -> (permiso.getIdMenu().equals(a.getIdMenu()))).findAny();
            if (!result.isPresent()) {
                servicioPermiso.eliminar(permiso);
            }
        }
    }

    /**
     * Makes the user's UsuarioFinca rows match the list selection, one finca at a time across
     * listaFincas; rows for fincas that are not in listaFincas are left alone.
     */
    public void actualizarAccesoFincas(Usuario usuario) {
        List<Seleccion> fincasSeleccionadas = lvFincas.getSelectionModel().getSelectedItems();
        List<UsuarioFinca> fincasUsuario = servicioUsuarioFinca.obtenerFincas(usuario.getId());
        // Si no hay ninguna finca vincula a esta se crea una lista vacía, para sincicronizar
        if (fincasUsuario == null) {
            fincasUsuario = new ArrayList<>();
        }
        for (Seleccion finca : listaFincas) {
            Optional<Seleccion> accesoFinca = fincasSeleccionadas.stream()
                    .filter(a -> finca.getId().equals(a.getId())).findAny();
            Optional<UsuarioFinca> actual = fincasUsuario.stream()
                    .filter(a -> (finca.getId().equals(a.getIdFinca()))).findAny();
            // A selected finca with no row gets a new row with tipoAcceso 1; an unselected finca
            // that has a row loses it.
            if (accesoFinca.isPresent()) {
                if (!actual.isPresent()) {
                    UsuarioFinca usuarioFinca = new UsuarioFinca();
                    usuarioFinca.setIdUsuario(usuario.getId());
                    usuarioFinca.setIdFinca(Util.convertirAInteger(finca.getId()));
                    usuarioFinca.setTipoAcceso(1);
                    servicioUsuarioFinca.guardar(usuarioFinca);
                }
            } else {
                if (actual.isPresent()) {
                    servicioUsuarioFinca.eliminar(actual.get());
                }
            }

        }

    }

    /**
     * Checks the fields in a fixed order, namely account, password, name, email, phone and then at
     * least one finca, and shows the message for the first missing one and returns false; email
     * and phone are checked only for being non-empty.
     */
    public boolean validarDatos() {
        if (cboCodigoUsuario != null
                && cboCodigoUsuario.getValue() != null
                && cboCodigoUsuario.getValue().getDescripcion() != null
                && !cboCodigoUsuario.getValue().getDescripcion().isEmpty()) {
            if (null != txtClave.getText()
                    && !txtClave.getText().isEmpty()) {
                if (null != txtNombreUsuario.getText()
                        && !txtNombreUsuario.getText().isEmpty()) {
                    if (null != txtCorreo.getText()
                            && !txtCorreo.getText().isEmpty()) {
                        if (null != txtTelefono.getText()
                                && !txtTelefono.getText().isEmpty()) {
                            List<Seleccion> fincasSeleccionadas = lvFincas.getSelectionModel().getSelectedItems();
                            if (fincasSeleccionadas == null | fincasSeleccionadas.isEmpty()) {
                                modalUtil.mensajeError("Debe seleccionar al menos una finca a la que el usuario tendrá acceso.");
                                return false;
                            }
                            return true;
                        } else {
                            modalUtil.mensajeError("Debe ingresar el número de teléfono del usuario");
                            return false;
                        }
                    } else {
                        modalUtil.mensajeError("Debe ingresar el correo electrónico del usuario");
                        return false;
                    }
                } else {
                    modalUtil.mensajeError("Debe ingresar el nombre del usuario");
                    return false;
                }
            } else {
                modalUtil.mensajeError("Ingrese una contraseña para el usuario");
                return false;
            }
        } else {
            modalUtil.mensajeError("Debe indicar la cuenta a crear/modificar.");
            return false;
        }
    }

    /**
     * Walks the tree depth-first, adding each node before its children; the cast holds because
     * agregarRama builds every node as a CheckBoxTreeItem.
     */
    private void encontrarItems(CheckBoxTreeItem<?> item, ObservableSet<CheckBoxTreeItem<?>> checkedItems) {
        checkedItems.add(item);
        for (TreeItem<?> child : item.getChildren()) {
            encontrarItems((CheckBoxTreeItem<?>) child, checkedItems);
        }
    }

    @FXML
    public void eliminarUsuario() {
        try {
            // Nothing happens until an account has been picked in the combo.
            if (seleccionarItemComboCodigosUsuario == null) {
                return;
            }
            Usuario usuSeleccionado = servicioUsuario.obtenerPorCuenta(seleccionarItemComboCodigosUsuario.getDescripcion());
            Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("¿En realidad quiere eliminar el usuario " + usuSeleccionado.getCuenta() + "?");
            if (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                // Both refusals are checked after the user confirms: the signed-in account and any
                // "Titular" account are never deleted.
                if (usuSeleccionado.getId().equals(EntradaDatos.USUARIO_SISTEMA.getId())) {
                    modalUtil.mensajeError("No puede borrar el usuario que se encuentra en sesión.");
                    return;
                }
                if (usuSeleccionado.getPerfil().equals("Titular")) {
                    modalUtil.mensajeError("No se puede eliminar el usuario titular.");
                    return;
                }
                // The user row is removed first, and then the user's Permiso and UsuarioFinca rows
                // are removed one by one.
                servicioUsuario.eliminarUsuario(usuSeleccionado.getId());
                List<Permiso> permisos = servicioPermiso.obtenerPermisosPorUsuario(usuSeleccionado.getId());
                if (permisos != null) {
                    permisos.forEach(per -> servicioPermiso.eliminar(per));
                }
                List<UsuarioFinca> fincas = servicioUsuarioFinca.obtenerFincas(usuSeleccionado.getId());
                if (fincas != null) {
                    fincas.forEach(usuariofinca -> servicioUsuarioFinca.eliminar(usuariofinca));
                }
                limpiarPantalla();
                modalUtil.mensajeInformacion("El usuario ha sido eliminado correctamente.");
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al eliminar el usuario.");
            util.guardarError(ex);
        }
    }

    @FXML
    public void exitApplication(final ActionEvent event) {
        // Closes the window that holds the control that fired the event.
        final Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    public void mostrarIconos() {
        util.iconoBoton(btnEliminarUsuario, "Eliminar.png");
        util.iconoBoton(btnCerrar, "Closed.png");
    }

    private void llenarListaFincas() {
        // The choices are the fincas linked to the signed-in account, and their order must match
        // the list view's items, because other methods use indexes in listaFincas as indexes in
        // the list view.
        listaFincas = servicioUsuarioFinca
                .obtenerSeleccionFincas(EntradaDatos.USUARIO_SISTEMA.getId(), true, true);
        lvFincas.getItems().clear();
        if (listaFincas != null) {
            listaFincas.forEach(s -> lvFincas.getItems().add(s));
        }
        // Starts with nothing selected, so fincas are marked only by cargarFincasUsuario, by
        // clicks or by a range.
        lvFincas.getSelectionModel().clearSelection();
    }

    /**
     * Turns the selected user's fincas into positions in listaFincas, keeping only those found
     * there. For example, fincas at positions 0 and 3 give [0, 3], and selectIndices(0, 0, 3) is
     * then called; the repeated 0 adds nothing.
     */
    private void cargarFincasUsuario() {
        List<Seleccion> listaFincasUsuario = servicioUsuarioFinca.obtenerSeleccionFincas(usuarioSeleccionado.getId(), true, true);
        List<Integer> fincas = new ArrayList<>();
        if (listaFincasUsuario != null) {
            listaFincasUsuario.stream().filter(i -> listaFincas.contains(i)).forEachOrdered(i -> {
                fincas.add(listaFincas.indexOf(i));
            });
        }
        if (!fincas.isEmpty()) {
            if (fincas.size() == 1) {
                // selectIndices adds to the current selection rather than replacing it.
                lvFincas.getSelectionModel().selectIndices(fincas.get(0));
            } else {
                fincas.subList(1, fincas.size());
                lvFincas.getSelectionModel().selectIndices(fincas.get(0), fincas.stream().mapToInt(i -> i).toArray());
            }
        }
    }

    /**
     * When focus leaves a non-empty field, the text is parsed; the mask limits it to nine digits,
     * so the value always fits in an Integer.
     */
    public void eventoFocusTxtDesde() {
        txtDesde.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor && !txtDesde.getText().trim().equals("")) {
                    desde = Integer.valueOf(txtDesde.getText());
                    // A start above the stored end is rejected and cleared; once both bounds
                    // exist, the range is applied and both fields are emptied, while desde and
                    // hasta keep their values.
                    if (hasta != null && desde > hasta) {
                        modalUtil.mensajeError("Ingrese un número menor o igual al indicado en 'al'.");
                        desde = null;
                    } else {
                        if (desde != null && hasta != null) {
                            seleccionarFincas();
                            txtDesde.setText("");
                            txtHasta.setText("");
                        }
                    }
                }
            }
        }
        );
    }

    public void eventoMaskTxtDesde() {
        txtDesde.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                // Allows zero to nine digits, so an empty field passes; any other edit, such as
                // typing a letter or pasting a tenth digit, puts the previous text back.
                if (!nuevoValor.matches("\\d{0,9}")) {
                    txtDesde.setText(anteriorValor);
                }
            }
        }
        );
    }

    public void eventoFocusTxtHasta() {
        txtHasta.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                // Mirrors the desde listener: an end below the stored start is rejected, and
                // otherwise a complete range is applied and the fields are cleared.
                if (!focusValor && !txtHasta.getText().trim().equals("")) {
                    hasta = Integer.valueOf(txtHasta.getText());
                    if (desde != null && hasta < desde) {
                        modalUtil.mensajeError("Ingrese un número mayor o igual al indicado en 'Del'.");
                        hasta = null;
                    } else {
                        if (desde != null && hasta != null) {
                            seleccionarFincas();
                            txtDesde.setText("");
                            txtHasta.setText("");
                        }
                    }

                }
            }
        }
        );
    }

    public void eventoMaskTxtHasta() {
        txtHasta.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                // Same nine-digit mask as txtDesde, so txtHasta also always parses into an
                // Integer.
                if (!nuevoValor.matches("\\d{0,9}")) {
                    txtHasta.setText(anteriorValor);
                }
            }
        }
        );
    }

    /**
     * Selects, in addition to what is already selected, each finca whose description is exactly
     * one of the numbers from desde to hasta inclusive. For example, 3 to 5 selects "3", "4" and
     * "5" where they exist; "03" does not match. The loop runs hasta minus desde plus one times.
     */
    public void seleccionarFincas() {
        for (int i = desde; i <= hasta; i++) {
            String finca = String.valueOf(i);
            Optional<Seleccion> result = listaFincas.stream()
                    .filter(a -> a.getDescripcion().equals(finca)).findAny();
            if (result.isPresent()) {
                // The position in listaFincas is used directly as the list view index, which
                // relies on the order set by llenarListaFincas.
                lvFincas.getSelectionModel().selectIndices(listaFincas.indexOf(result.get()));
            }
        }
    }

    /**
     * Se obtienen los gets y sets
     */
    public Seleccion getSeleccionarItemComboCodigosUsuario() {
        return seleccionarItemComboCodigosUsuario;
    }

    public void setSeleccionarItemComboCodigosUsuario(Seleccion seleccionarItemComboCodigosUsuario) {
        this.seleccionarItemComboCodigosUsuario = seleccionarItemComboCodigosUsuario;
    }

    public Seleccion getSeleccionarItemComboNivelesAcceso() {
        return seleccionarItemComboNivelesAcceso;
    }

    public void setSeleccionarItemComboNivelesAcceso(Seleccion seleccionarItemComboNivelesAcceso) {
        this.seleccionarItemComboNivelesAcceso = seleccionarItemComboNivelesAcceso;
    }

    public List<MenuModelo> getListaMenusModeloBase() {
        return listaMenusModeloBase;
    }

    public void setListaMenusModeloBase(List<MenuModelo> listaMenusModeloBase) {
        this.listaMenusModeloBase = listaMenusModeloBase;
    }

    public List<Seleccion> getListaFincas() {
        return listaFincas;
    }

    /**
     * Replacing the list does not change the list view's items, so the index lookups in
     * cargarFincasUsuario and seleccionarFincas need both to stay in the same order.
     */
    public void setListaFincas(List<Seleccion> listaFincas) {
        this.listaFincas = listaFincas;
    }

}
