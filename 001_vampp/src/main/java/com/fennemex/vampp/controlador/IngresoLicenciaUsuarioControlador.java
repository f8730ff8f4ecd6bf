/*
 * Drives a JavaFX form that creates or edits a Licencia together with one Usuario, and links that
 * user to a finca. initialize fills the finca and country combos and attaches focus-lost listeners
 * that check or look up each field as the operator leaves it; leaving txtCodigo decides whether
 * the licence is new and, if it exists, loads it into the form. The country, province, canton and
 * district combos cascade: each selection reloads the combos below it and writes a
 * DistribucionPolitica id into txtIdDistribucionPolitica. Listeners and handlers leave their
 * results in shared fields (codigo, licenciaNueva, licencia, usuario, the three dates, the
 * selections). aceptar checks those fields and saves the licence first, then the user.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.DistribucionPolitica;
import com.fennemex.vampp.entidad.FrecuenciaUso;
import com.fennemex.vampp.entidad.Licencia;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.entidad.Version;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioDistribucionPolitica;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioFrecuenciaUso;
import com.fennemex.vampp.servicio.ServicioLicencia;
import com.fennemex.vampp.servicio.ServicioPais;
import com.fennemex.vampp.servicio.ServicioUsuario;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.servicio.ServicioVersion;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class IngresoLicenciaUsuarioControlador implements Initializable {

    /**
     * The services and helpers are set by field injection, which runs after the constructor, so
     * the constructor does no loading and all service calls start from initialize or later events.
     */
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioFinca servicioFinca;
    @Inject
    private ServicioPais servicioPais;
    @Inject
    private ServicioDistribucionPolitica servicioDistribucionPolitica;
    @Inject
    private ServicioUsuario servicioUsuario;
    @Inject
    private ServicioUsuarioFinca servicioUsuarioFinca;
    @Inject
    private ServicioLicencia servicioLicencia;
    @Inject
    private ServicioFrecuenciaUso servicioFrecuenciaUso;
    @Inject
    private ServicioVersion servicioVersion;

    /**
     * Read and written only through the accessors at the end of the class; the date listeners
     * declare their own local variable with the same name.
     */
    private Date fechaActual;

    private Seleccion fincaSeleccionada;
    private Seleccion paisSeleccionado;
    private Seleccion provinciaSeleccionada;
    private Seleccion cantonSeleccionado;
    private Seleccion distritoSeleccionado;
    private Usuario usuario;
    private Licencia licencia;
    /**
     * Stays null until txtCodigo loses focus with text in it; then it is true when no licence has
     * that code and false when one does. aceptar branches on it to choose between guardarLicencia
     * and actualizar.
     */
    private Boolean licenciaNueva;
    /**
     * Taken from txtCodigo when that field loses focus; aceptar gives this value, not the current
     * text, to a new licence.
     */
    private String codigo;
    /**
     * These three dates hold the parsed values behind the date text fields; aceptar reads these
     * fields, not the text, so text with no date behind it counts as missing.
     */
    private Date fechaCompra;
    private Date fechaRenovacion;
    private Date fechaVencimiento;
    /**
     * Lists backing the cascading combos, kept so that cargarDatosLicencia can find the entry to
     * select by id.
     */
    private List<Seleccion> listaPaises;
    private List<Seleccion> listaProvincias;
    private List<Seleccion> listaCantones;
    private List<Seleccion> listaDistritos;
    /**
     * FXMLLoader replaces these placeholder instances with the nodes from the FXML whose fx:id
     * matches the field name.
     */
    @FXML
    private TitledPane paneUbicacion = new TitledPane();
    @FXML
    private TitledPane paneUsuario = new TitledPane();
    @FXML
    private TextField txtCodigo = new TextField();
    @FXML
    private TextField txtEncargado = new TextField();
    @FXML
    private TextField txtPropietario = new TextField();
    @FXML
    private TextField txtFechaCompra = new TextField();
    @FXML
    private TextField txtFechaRenovacion = new TextField();
    @FXML
    private TextField txtFechaVencimiento = new TextField();
    @FXML
    private TextField txtNombreUsuario = new TextField();
    @FXML
    private TextField txtCuenta = new TextField();
    @FXML
    private TextField txtPerfil = new TextField();
    @FXML
    private TextField txtDireccion = new TextField();
    @FXML
    private TextField txtTelefono = new TextField();
    @FXML
    private TextField txtCorreo = new TextField();
    @FXML
    private TextField txtIdDistribucionPolitica = new TextField();
    @FXML
    private TextField txtIdFinca = new TextField();
    @FXML
    private TextField txtFincas = new TextField();
    @FXML
    private TextField txtColaboradores = new TextField();
    @FXML
    private TextField txtNombreRegistrado = new TextField();
    @FXML
    private TextField txtCorreoRegistrado = new TextField();
    @FXML
    private TextField txtUsuario = new TextField();
    @FXML
    private TextField txtLicenciaRegistrada = new TextField();
    @FXML
    private TextField txtVersion = new TextField();
    @FXML
    private TextField txtVersionActual = new TextField();
    @FXML
    private CheckBox chkSoloLectura = new CheckBox();
    @FXML
    private CheckBox chkFincasPorNumero = new CheckBox();
    @FXML
    private ComboBox cboPais = new ComboBox();
    @FXML
    private ComboBox cboProvincia = new ComboBox();
    @FXML
    private ComboBox cboCanton = new ComboBox();
    @FXML
    private ComboBox cboDistrito = new ComboBox();
    @FXML
    private ComboBox cboFinca = new ComboBox();
    @FXML
    private Button btnAceptar = new Button();
    @FXML
    private Button btnAsociarFinca = new Button();
    @FXML
    private Button btnCerrar = new Button();

    public IngresoLicenciaUsuarioControlador() {
    }

    /**
     * Every focus listener is registered here, so a form that returns early at the code check gets
     * the close icon but no combo data and no field checks.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        mostrarIconos();
        // When the constant differs from this literal, the combos, the listeners and the defaults
        // below are all skipped.
        if (!EntradaDatos.LICENCIA_CODIGO.equals("CR000")) {
            return;
        }
        llenarComboFinca();
        llenarComboPais();
        Version versionActual = servicioVersion.obtenerActual();
        if (versionActual != null) {
            txtVersionActual.setText(versionActual.getCodigo());
        }
        eventoFocusTxtCodigo();
        eventoFocusTxtPropietario();
        eventoFocusTxtEncargado();
        eventoFocusTxtCorreo();
        eventoFocusTxtFechaCompra();
        eventoFocusTxtFechaRenovacion();
        eventoFocusTxtFechaVencimiento();
        eventoFocusTxtFincas();
        eventoFocusTxtColaboradores();
        eventoFocusTxtCuenta();
        eventoFocusTxtUsuario();
        // Defaults for a new licence: 1 colaborador, 3 fincas and the Titular profile;
        // cargarDatosLicencia overwrites the first two when an existing licence is loaded.
        txtColaboradores.setText("1");
        txtFincas.setText("3");
        txtPerfil.setText("Titular");
    }

    @PostConstruct
    public void init() {
    }

    @FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    public void llenarComboFinca() {
        List<Seleccion> listaFincas = servicioFinca.consultarSeleccion();
        // The combo returned by cargarDatos is assigned back to the field, so later code uses
        // whatever instance the helper returns.
        cboFinca = util.cargarDatos(cboFinca, listaFincas);
    }

    public void llenarComboPais() {
        listaPaises = servicioPais.obtenerPaises();
        cboPais = util.cargarDatos(cboPais, listaPaises);
    }

    /**
     * Clearing all three lower combos first stops province, canton or district entries from an
     * earlier country staying on screen. When the service returns null the province combo keeps
     * null items, and aceptar then does not require a province.
     */
    public void llenarComboProvincia(String pais) {
        listaProvincias = servicioDistribucionPolitica.obtenerProvincias(pais);
        cboProvincia.setItems(null);
        cboCanton.setItems(null);
        cboDistrito.setItems(null);
        if (listaProvincias != null) {
            cboProvincia = util.cargarDatos(cboProvincia, listaProvincias);
        }
    }

    /**
     * Same pattern one level down: canton and district items are dropped before the canton list is
     * reloaded for the given country and province.
     */
    public void llenarComboCanton(String pais, Integer provincia) {
        listaCantones = servicioDistribucionPolitica.obtenerCantones(pais, provincia);
        cboCanton.setItems(null);
        cboDistrito.setItems(null);
        if (listaCantones != null) {
            cboCanton = util.cargarDatos(cboCanton, listaCantones);
        }
    }

    public void llenarComboDistrito(String pais, Integer provincia, Integer canton) {
        listaDistritos = servicioDistribucionPolitica.obtenerDistritos(pais, provincia, canton);
        cboDistrito.setItems(null);
        if (listaDistritos != null) {
            cboDistrito = util.cargarDatos(cboDistrito, listaDistritos);
        }
        // The district combo is disabled when the service has no districts for this canton, so the
        // operator cannot open an empty list.
        cboDistrito.setDisable(listaDistritos != null ? false : true);
    }

    /**
     * The finca id is copied to txtIdFinca, which aceptar and asociarFinca read; clearing the
     * combo leaves the earlier id in the field.
     */
    @FXML
    public void seleccionarComboFinca() {
        fincaSeleccionada = (Seleccion) cboFinca.getValue();
        if (fincaSeleccionada != null) {
            txtIdFinca.setText(fincaSeleccionada.getId().toString());
        }
    }

    /**
     * A country choice reloads provinces, and through llenarComboProvincia also clears cantons and
     * districts.
     */
    @FXML
    public void seleccionarComboPais() {
        paisSeleccionado = (Seleccion) cboPais.getValue();
        if (paisSeleccionado != null) {
            llenarComboProvincia(paisSeleccionado.getId().toString());
        }
    }

    /**
     * Uses paisSeleccionado without a check, so it assumes a country was chosen before a province.
     */
    @FXML
    public void seleccionarComboProvincia() {
        provinciaSeleccionada = (Seleccion) cboProvincia.getValue();
        if (provinciaSeleccionada != null) {
            llenarComboCanton(paisSeleccionado.getId().toString(), util.convertirAInteger(provinciaSeleccionada.getId()));
        } else {
            cboCanton.setItems(null);
        }
    }

    /**
     * Picking a canton loads its districts and also stores the canton-level DistribucionPolitica
     * id. A country with no districts therefore still gets an id; picking a district afterwards
     * overwrites it with the district-level id.
     */
    @FXML
    public void seleccionarComboCanton() {
        cantonSeleccionado = (Seleccion) cboCanton.getValue();
        String pais = paisSeleccionado.getId().toString();
        if (provinciaSeleccionada != null) {
            Integer provincia = util.convertirAInteger(provinciaSeleccionada.getId());
            if (cantonSeleccionado != null) {
                Integer canton = util.convertirAInteger(cantonSeleccionado.getId());
                llenarComboDistrito(pais, provincia, canton);
                // The returned record is dereferenced at once, so the service must find a record
                // for every canton it lists.
                DistribucionPolitica distribucionPolitica = servicioDistribucionPolitica.obtenerPorPaisProvinciaCanton(pais, provincia, canton);
                txtIdDistribucionPolitica.setText(distribucionPolitica.getId().toString());
            } else {
                cboDistrito.setItems(null);
            }
        }
    }

    /**
     * Runs only when province, canton and district are all chosen; otherwise
     * txtIdDistribucionPolitica keeps the canton-level id set earlier.
     */
    @FXML
    public void seleccionarComboDistrito() {
        distritoSeleccionado = (Seleccion) cboDistrito.getValue();
        String pais = paisSeleccionado.getId().toString();
        if (provinciaSeleccionada != null) {
            Integer provincia = util.convertirAInteger(provinciaSeleccionada.getId());
            if (cantonSeleccionado != null) {
                Integer canton = util.convertirAInteger(cantonSeleccionado.getId());
                if (distritoSeleccionado != null) {
                    DistribucionPolitica distribucionPolitica = servicioDistribucionPolitica.obtenerPorPaisProvinciaCantonDistrito(pais, provincia, canton, util.convertirAInteger(distritoSeleccionado.getId()));
                    txtIdDistribucionPolitica.setText(distribucionPolitica.getId().toString());
                }
            }
        }
    }

    /**
     * Leaving the code field switches the form between new and existing licence. A code that is
     * found loads the licence through cargarDatosLicencia and then takes the first user linked to
     * it, this time also restoring the fincas-por-numero checkbox. A found licence with no users
     * gets a blank Usuario, which aceptar later saves as new because its id is null.
     */
    public void eventoFocusTxtCodigo() {
        txtCodigo.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                // Both halves of this test ask whether the text is non-empty, so the block runs
                // only on focus loss with some text; the other listeners use the same test.
                if (!focusValor && (!txtCodigo.getText().isEmpty() || !txtCodigo.getText().equals(""))) {
                    codigo = txtCodigo.getText();
                    licencia = servicioLicencia.obtenerPorCodigo(codigo);
                    if (licencia != null) {
                        cargarDatosLicencia(licencia);
                        licenciaNueva = false;
                        List<Usuario> usuariosLicencia = servicioUsuario.obtenerUsuariosLicencia(licencia.getId());
                        if (usuariosLicencia != null && !usuariosLicencia.isEmpty()) {
                            usuario = usuariosLicencia.get(0);
                            txtCuenta.setText(usuario.getCuenta());
                            txtNombreUsuario.setText(usuario.getNombre());
                            txtPerfil.setText(usuario.getPerfil());
                            chkFincasPorNumero.setSelected(usuario.getFincasPorNumero());
                        } else {
                            usuario = new Usuario();
                        }
                    } else {
                        licenciaNueva = true;
                    }
                }
            }
        });
    }

    /**
     * On leaving the propietario field, the owner's name fills txtEncargado only if that field is
     * still empty. Either way the user name follows the encargado: typing owner Ana with an empty
     * encargado sets both txtEncargado and txtNombreUsuario to Ana.
     */
    public void eventoFocusTxtPropietario() {
        txtPropietario.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor && (!txtPropietario.getText().isEmpty() || !txtPropietario.getText().equals(""))) {
                    if (txtEncargado.getText() == null || txtEncargado.getText().isEmpty()) {
                        txtEncargado.setText(txtPropietario.getText());
                    }
                    txtNombreUsuario.setText(txtEncargado.getText());
                }
            }
        });
    }

    /**
     * Keeps txtNombreUsuario in step with the encargado each time the encargado field loses focus,
     * overwriting any name typed there before.
     */
    public void eventoFocusTxtEncargado() {
        txtEncargado.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor && (!txtEncargado.getText().isEmpty() || !txtEncargado.getText().equals(""))) {
                    txtNombreUsuario.setText(txtEncargado.getText());
                }
            }
        });
    }

    public void eventoFocusTxtCorreo() {
        txtCorreo.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                // The pattern accepts one or more letters, digits or + _ . - before a single @ and
                // letters, digits, dots or hyphens after it; anything else raises a warning and
                // empties the field.
                if (!focusValor && (!txtCorreo.getText().isEmpty() || !txtCorreo.getText().equals(""))) {
                    if (!txtCorreo.getText().matches("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+$")) {
                        modalUtil.mensajeAdvertencia("Por favor ingrese un correo válido.");
                        txtCorreo.clear();
                    }
                }
            }
        });
    }

    public void eventoFocusTxtFincas() {
        txtFincas.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                // Any text that is not made only of decimal digits is cleared without a message,
                // so aceptar then reports the count as missing.
                if (!focusValor && (!txtFincas.getText().isEmpty() || !txtFincas.getText().equals(""))) {
                    if (!txtFincas.getText().matches("\\d+")) {
                        txtFincas.clear();
                    }
                }
            }
        });
    }

    public void eventoFocusTxtColaboradores() {
        txtColaboradores.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor && (!txtColaboradores.getText().isEmpty() || !txtColaboradores.getText().equals(""))) {
                    // matches needs the whole text to fit, so this pattern keeps exactly one
                    // digit: 7 is kept while 12 is cleared.
                    if (!txtColaboradores.getText().matches("^[0-9]")) {
                        txtColaboradores.clear();
                    }
                }
            }
        });
    }

    /**
     * util.validarFecha returns a map whose key 1 holds a date that passed its checks; the date is
     * kept and the text rewritten as dd/MM/yyyy. Without key 1 the value under key 0 is stored and
     * the text cleared, so aceptar treats the purchase date as missing when that value is null.
     */
    public void eventoFocusTxtFechaCompra() {
        txtFechaCompra.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtFechaCompra.getText().isEmpty()) {
                        txtFechaCompra.setText("");
                        fechaCompra = null;
                    } else {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaCompra.getText());
                        if (mapFecha.containsKey(1)) {
                            fechaCompra = mapFecha.get(1);
                            txtFechaCompra.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                        } else {
                            fechaCompra = mapFecha.get(0);
                            txtFechaCompra.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * The renewal date must fall strictly after fechaCompra, so the purchase date has to be
     * entered first. With purchase 10/01/2024, a renewal of 10/01/2024 is cleared and 11/01/2024
     * is kept and reformatted. Text that Util.convertirFecha cannot turn into a date is cleared as
     * well.
     */
    public void eventoFocusTxtFechaRenovacion() {
        txtFechaRenovacion.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    Date fechaActual = EntradaDatos.VALOR_FECHA;
                    if (txtFechaRenovacion.getText().isEmpty()) {
                        txtFechaRenovacion.setText("");
                        fechaRenovacion = null;
                    } else {
                        fechaRenovacion = Util.convertirFecha(txtFechaRenovacion.getText());
                        if (fechaRenovacion != null) {
                            if (!fechaRenovacion.after(fechaCompra)) {
                                txtFechaRenovacion.clear();
                                fechaRenovacion = null;
                            } else {
                                txtFechaRenovacion.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaRenovacion));
                            }
                        } else {
                            fechaRenovacion = null;
                            txtFechaRenovacion.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Parsing, the check against the purchase date and the one-year confirmation all happen in
     * validarVencimiento; this listener only clears the field when that method reports failure.
     */
    public void eventoFocusTxtFechaVencimiento() {
        txtFechaVencimiento.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    Date fechaActual = EntradaDatos.VALOR_FECHA;
                    if (txtFechaVencimiento.getText().isEmpty()) {
                        txtFechaVencimiento.setText("");
                        fechaVencimiento = null;
                    } else {
                        if (!validarVencimiento(txtFechaVencimiento.getText())) {
                            txtFechaVencimiento.clear();
                            fechaVencimiento = null;
                        }
                    }
                }
            }
        });
    }

    /**
     * Requires 5 to 10 ASCII letters or digits and then rejects any account that servicioUsuario
     * already has. Both failures warn and empty the field, so aceptar later stops with a
     * missing-account message.
     */
    public void eventoFocusTxtCuenta() {
        txtCuenta.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor && (!txtCuenta.getText().isEmpty() || !txtCuenta.getText().equals(""))) {
                    if (!txtCuenta.getText().matches("^[a-zA-Z0-9]{5,10}$")) {
                        modalUtil.mensajeAdvertencia("La cuenta debe contener entre 5 y 10 caracteres, sin numeros ni caracteres especiales..");
                        txtCuenta.clear();
                    } else {
                        Usuario usuario = servicioUsuario.obtenerPorCuenta(txtCuenta.getText());
                        if (usuario != null) {
                            modalUtil.mensajeAdvertencia("Esa cuenta de usuario ya existe, por favor ingrese una diferente.");
                            txtCuenta.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * This field looks up an existing user by account and shows that user's name, email, licence
     * code and the version from their latest FrecuenciaUso, or Desconocida when there is none. It
     * does not change the licence being edited.
     */
    public void eventoFocusTxtUsuario() {
        txtUsuario.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor && (!txtUsuario.getText().isEmpty() || !txtUsuario.getText().equals(""))) {
                    // Accepts 4 to 10 ASCII letters or digits; on a mismatch the search field and
                    // all four result fields are cleared before returning.
                    if (!txtUsuario.getText().matches("^[a-zA-Z0-9]{4,10}$")) {
                        modalUtil.mensajeAdvertencia("El usuario debe contener entre 5 y 10 caracteres, sin numeros ni caracteres especiales.");
                        txtUsuario.clear();
                        txtNombreRegistrado.clear();
                        txtLicenciaRegistrada.clear();
                        txtVersion.clear();
                        txtCorreoRegistrado.clear();
                        return;
                    }
                    // The local variable shadows the usuario field, so this lookup never changes
                    // which user aceptar will save.
                    Usuario usuario = servicioUsuario.obtenerPorCuenta(txtUsuario.getText());
                    if (usuario != null) {
                        txtNombreRegistrado.setText(usuario.getNombre());
                        txtCorreoRegistrado.setText(usuario.getCorreo());
                        Licencia licenciaRegistrada = servicioLicencia.obtener(usuario.getIdLicencia());
                        if (licenciaRegistrada != null) {
                            txtLicenciaRegistrada.setText(licenciaRegistrada.getCodigo());
                        }
                        FrecuenciaUso frecuenciaUso = servicioFrecuenciaUso.obtenerUltimaUsuario(usuario.getId());
                        if (frecuenciaUso != null) {
                            txtVersion.setText(frecuenciaUso.getVersion());
                        } else {
                            txtVersion.setText("Desconocida");
                        }
                    }
                } else {
                    txtNombreRegistrado.clear();
                    txtLicenciaRegistrada.clear();
                    txtVersion.clear();
                    txtCorreoRegistrado.clear();
                }
            }
        });
    }

    /**
     * Resets the contact fields and the province, canton and district choices, but leaves the
     * country, code, dates and counts in place.
     */
    public void limpiarDatos() {
        txtEncargado.clear();
        txtPropietario.clear();
        txtPropietario.clear();
        txtDireccion.clear();
        txtTelefono.clear();
        txtCorreo.clear();
        txtCorreo.clear();
        txtEncargado.clear();
        txtCuenta.clear();
        // Setting the province value to null, rather than clearing its items, keeps the province
        // list of the chosen country available.
        cboProvincia.valueProperty().set(null);
        cboCanton.setItems(null);
        cboDistrito.setItems(null);
        provinciaSeleccionada = null;
        cantonSeleccionado = null;
        distritoSeleccionado = null;
    }

    /**
     * The checks run in a fixed order and stop at the first missing value with one warning. Then
     * the licence is saved or updated, and only a result with an id goes on to the user save and
     * the optional finca link.
     */
    @FXML
    public void aceptar(ActionEvent event) {
        try {
            if (txtCodigo.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Falta el numero de licencia.");
                return;
            }
            if (txtPropietario.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Falta el nombre del propietario.");
                return;
            }
            if (txtEncargado.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Falta el nombre del propietario.");
                return;
            }
            if (txtCuenta.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Falta definir la cuenta del usuario.");
                return;
            }
            if (paisSeleccionado == null) {
                modalUtil.mensajeAdvertencia("Falta indicar el pais.");
                return;
            }
            // A province is required only while the province combo has items; when the country has
            // no provinces, llenarComboProvincia left the items null and this check is skipped.
            if ((provinciaSeleccionada == null || provinciaSeleccionada.getDescripcion().equals("")) && cboProvincia.getItems() != null) {
                modalUtil.mensajeAdvertencia("Falta la provincia.");
                return;
            }
            if ((cantonSeleccionado == null || cantonSeleccionado.getDescripcion().equals("")) && cboCanton.getItems() != null) {
                modalUtil.mensajeAdvertencia("Falta el cantón");
                return;
            }
            // Districts are required whenever the service counts any district for the chosen
            // country, which differs from the province and canton checks that look at the combo
            // items.
            if ((distritoSeleccionado == null || distritoSeleccionado.getDescripcion().equals("")) && servicioDistribucionPolitica.contarDistritosPais(paisSeleccionado.getId().toString()) > 0) {
                modalUtil.mensajeAdvertencia("Falta el distrito.");
                return;
            }
            if (txtFincas.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Debe ingresar el numero de fincas.");
                return;
            }
            if (txtColaboradores.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Debe ingresar el numero de colaboradores.");
                return;
            }
            if (fechaCompra == null) {
                modalUtil.mensajeAdvertencia("Falta la fecha de compra.");
                return;
            }
            if (fechaRenovacion == null) {
                modalUtil.mensajeAdvertencia("Falta la fecha de renovación.");
                return;
            }
            if (fechaVencimiento == null) {
                modalUtil.mensajeAdvertencia("Falta la fecha de vencimiento.");
                return;
            }
            if (txtIdDistribucionPolitica.getText() == null || txtIdDistribucionPolitica.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Falta la distribucion política.");
                return;
            }
            if (txtDireccion.getText() == null || txtDireccion.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Falta la dirección.");
                return;
            }
            // For a new licence a fresh object is built from codigo; otherwise licencia is the
            // object loaded when the code field lost focus, and its fields are overwritten below.
            if (licenciaNueva) {
                licencia = new Licencia();
                licencia.setCodigo(codigo);
            }
            String direccion = txtDireccion.getText();
            // The 150-character limit is checked before any field is copied or anything is saved,
            // so a long address stops the save with nothing stored.
            if (direccion.length() > 150) {
                modalUtil.mensajeAdvertencia("La dirección es muy larga. Acortela.");
                return;
            }
            licencia.setPropietario(txtPropietario.getText());
            licencia.setEncargado(txtEncargado.getText());
            licencia.setDireccion(txtDireccion.getText());
            licencia.setTelefono(txtTelefono.getText());
            licencia.setEmail(txtCorreo.getText());
            licencia.setPais(paisSeleccionado.getId().toString());
            licencia.setFincas(util.convertirAInteger(txtFincas.getText()));
            licencia.setColaboradores(util.convertirAInteger(txtColaboradores.getText()));
            licencia.setIdDistribucionPolitica(util.convertirAInteger(txtIdDistribucionPolitica.getText()));
            licencia.setSoloLectura(chkSoloLectura.isSelected());
            licencia.setFechaCompra(fechaCompra);
            licencia.setFechaRenovacion(fechaRenovacion);
            licencia.setFechaVencimiento(fechaVencimiento);
            // Both access flags are set to false on every save, including updates of existing
            // licences.
            licencia.setAccesoCripas(false);
            licencia.setAccesoDosPinos(false);
            // The saved or updated licence replaces the local object, so a null return from either
            // call leads to the warning in the else branch below.
            if (licenciaNueva) {
                licencia = servicioLicencia.guardarLicencia(licencia);
            } else {
                licencia = servicioLicencia.actualizar(licencia);
            }
            if (licencia != null && licencia.getId() != null) {
                if (licenciaNueva) {
                    // A new licence always gets a new user; for an existing licence the usuario
                    // loaded from txtCodigo is reused, and its id decides between guardarUsuario
                    // and actualizar below.
                    usuario = new Usuario();
                }
                usuario.setIdLicencia(licencia.getId());
                usuario.setCorreo(licencia.getEmail());
                usuario.setCuenta(txtCuenta.getText());
                // The user's clave is set to the same text as the account.
                usuario.setClave(usuario.getCuenta());
                usuario.setNombre(txtNombreUsuario.getText());
                usuario.setPerfil(txtPerfil.getText());
                usuario.setTelefono(licencia.getTelefono());
                usuario.setFincasPorNumero(chkFincasPorNumero.isSelected());
                if (usuario.getId() == null) {
                    usuario = servicioUsuario.guardarUsuario(usuario);
                } else {
                    usuario = servicioUsuario.actualizar(usuario);
                }
                // A finca chosen in the combo is linked with tipoAcceso 1 here; this path does not
                // check for an existing link the way asociarFinca does.
                if (!txtIdFinca.getText().isEmpty()) {
                    UsuarioFinca usuarioFinca = new UsuarioFinca();
                    usuarioFinca.setIdUsuario(usuario.getId());
                    usuarioFinca.setIdFinca(util.convertirAInteger(txtIdFinca.getText()));
                    usuarioFinca.setTipoAcceso(1);
                    usuarioFinca = servicioUsuarioFinca.guardar(usuarioFinca);
                }
                if (usuario.getId() != null) {
                    modalUtil.mensajeInformacion("La licencia y el usuario fueron guardados con éxito.");
                } else {
                    modalUtil.mensajeError("No se pudo guardar el usuario!");
                }
                // The button is shown after any save where the licence got an id, even when the
                // user save failed, and asociarFinca then checks usuario itself.
                btnAsociarFinca.setVisible(true);
            } else {
                modalUtil.mensajeAdvertencia("No fue posible guardar la licencia.");
                return;
            }
        } catch (NumberFormatException ex) {
            modalUtil.mensajeError("Ocurrió un error al guardar");
            util.guardarError(ex);
        }
    }

    /**
     * Adds one more finca link for the user held in usuario, set either by a save in aceptar or by
     * loading an existing licence. It looks up an existing link for the same user and finca first,
     * so the same pair is not stored twice.
     */
    @FXML
    public void asociarFinca(ActionEvent event) {
        if (usuario == null) {
            modalUtil.mensajeAdvertencia("No hay usuario para asociar la finca");
            return;
        }
        if (txtIdFinca.getText().isEmpty()) {
            modalUtil.mensajeAdvertencia("Debe seleccionar la finca a asociar");
            return;
        }
        Integer idFinca = util.convertirAInteger(txtIdFinca.getText());
        UsuarioFinca usuarioFinca = servicioUsuarioFinca.obtenerUsuarioFinca(usuario.getId(), idFinca);
        if (usuarioFinca != null) {
            modalUtil.mensajeAdvertencia("La finca ya estaba asociada a este usuario.");
            return;
        }
        usuarioFinca = new UsuarioFinca();
        usuarioFinca.setIdUsuario(usuario.getId());
        usuarioFinca.setIdFinca(idFinca);
        usuarioFinca.setTipoAcceso(1);
        UsuarioFinca usuarioGuardado = servicioUsuarioFinca.guardar(usuarioFinca);
        if (usuarioGuardado != null) {
            modalUtil.mensajeInformacion("El usuario se asoció a la finca con éxito.");
        } else {
            modalUtil.mensajeAdvertencia("No fue posible asociar el usuario a la finca.");
        }
    }

    /**
     * Sets fechaVencimiento and the field text as a side effect and returns whether the date can
     * be kept. The date must be strictly after fechaCompra. If it is less than 365 days later the
     * operator is asked to confirm, and any answer but OK clears it. For example, purchase
     * 01/01/2024 and expiry 01/06/2024 are 152 days apart and trigger the question, while
     * 01/01/2025 does not.
     */
    private Boolean validarVencimiento(String fecha) {
        // The second argument selects a validarFecha variant; the result map is read the same way
        // as for the purchase date, with key 1 marking a date that passed.
        Map<Integer, Date> mapFecha = util.validarFecha(fecha, true);
        if (mapFecha.containsKey(1)) {
            fechaVencimiento = mapFecha.get(1);
            txtFechaVencimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
            if (!fechaVencimiento.after(fechaCompra)) {
                modalUtil.mensajeAdvertencia("La fecha de vencimiento debe ser posterior a la fecha de compra.");
                fechaVencimiento = null;
                return false;
            }
            Long diferencia = Util.obtenerDiferenciaDeDiasEntreFechas(fechaCompra, fechaVencimiento);
            if (diferencia < 365) {
                Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("El vencimiento es en menos de 1 año. ¿Continuar?");
                // The Optional is unwrapped without a check, so this relies on mensajeConfirmacion
                // always returning a button.
                if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                    fechaVencimiento = null;
                    return false;
                }
            }
            return true;
        } else {
            // Without key 1 the value under key 0 is stored and the text cleared, and the method
            // falls through to return false.
            fechaVencimiento = mapFecha.get(0);
            txtFechaVencimiento.clear();
        }
        return false;
    }

    /**
     * Copies a stored licence into the form and the date fields, then selects its country,
     * province, canton and district in the combos from the licence's DistribucionPolitica record.
     * The user lookup at the end repeats the one in the txtCodigo listener, which runs right after
     * this method.
     */
    private void cargarDatosLicencia(Licencia licencia) {
        txtPropietario.setText(licencia.getPropietario());
        txtEncargado.setText(licencia.getEncargado());
        txtCorreo.setText(licencia.getEmail());
        txtDireccion.setText(licencia.getDireccion());
        txtTelefono.setText(licencia.getTelefono());
        // Fincas, colaboradores, idDistribucionPolitica and fechaCompra are read without null
        // checks, so a stored licence must have all four.
        txtFincas.setText(licencia.getFincas().toString());
        txtColaboradores.setText(licencia.getColaboradores().toString());
        txtIdDistribucionPolitica.setText(licencia.getIdDistribucionPolitica().toString());
        txtFechaCompra.setText(new SimpleDateFormat("dd/MM/yyyy").format(licencia.getFechaCompra()));
        fechaCompra = licencia.getFechaCompra();
        if (licencia.getFechaRenovacion() != null) {
            txtFechaRenovacion.setText(new SimpleDateFormat("dd/MM/yyyy").format(licencia.getFechaRenovacion()));
            fechaRenovacion = licencia.getFechaRenovacion();
        }
        if (licencia.getFechaVencimiento() != null) {
            txtFechaVencimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(licencia.getFechaVencimiento()));
            fechaVencimiento = licencia.getFechaVencimiento();
        }

        DistribucionPolitica distribucionPolitica = servicioDistribucionPolitica.obtenerPorId(licencia.getIdDistribucionPolitica());
        String pais = distribucionPolitica.getPais();
        Integer provincia = distribucionPolitica.getProvincia();
        Integer canton = distribucionPolitica.getCanton();
        Integer distrito = distribucionPolitica.getDistrito();

        // Each lookup below searches a list kept by the llenarCombo methods, so those lists must
        // already hold this location's entries. Optional.get throws NoSuchElementException when no
        // entry matches the stored id.
        Optional<Seleccion> seleccionPais = listaPaises.stream().filter(p -> (p.getId().equals(pais))).findFirst();
        cboPais.getSelectionModel().select(seleccionPais.get());

        // Ids are compared as parsed ints: an entry with id 3 is selected when the record's
        // province is 3.
        Optional<Seleccion> seleccionProvincia = listaProvincias.stream().filter(p -> (Integer.parseInt(p.getId().toString()) == provincia)).findFirst();
        cboProvincia.getSelectionModel().select(seleccionProvincia.get());

        Optional<Seleccion> seleccionCanton = listaCantones.stream().filter(c -> (Integer.parseInt(c.getId().toString()) == canton)).findFirst();
        cboCanton.getSelectionModel().select(seleccionCanton.get());

        Optional<Seleccion> seleccionDistrito = listaDistritos.stream().filter(d -> (Integer.parseInt(d.getId().toString()) == distrito)).findFirst();
        cboDistrito.getSelectionModel().select(seleccionDistrito.get());

        List<Usuario> usuariosLicencia = servicioUsuario.obtenerUsuariosLicencia(licencia.getId());
        if (usuariosLicencia != null && !usuariosLicencia.isEmpty()) {
            usuario = usuariosLicencia.get(0);
            txtCuenta.setText(usuario.getCuenta());
            txtNombreUsuario.setText(usuario.getNombre());
            txtPerfil.setText(usuario.getPerfil());
        }
        // Shown as soon as an existing licence is loaded, because that licence already has an id
        // to link a finca to.
        btnAsociarFinca.setVisible(true);
    }

    /**
     * Closes the window that holds the button that fired the event; consuming the event first
     * keeps it from reaching other handlers.
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Only the close button gets an icon, taken from the named image through util.iconoBoton.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnCerrar, "Closed.png");
    }

    public Date getFechaActual() {
        return fechaActual;
    }

    public void setFechaActual(Date fechaActual) {
        this.fechaActual = fechaActual;
    }

    public Seleccion getFincaSeleccionada() {
        return fincaSeleccionada;
    }

    public void setFincaSeleccionada(Seleccion fincaSeleccionada) {
        this.fincaSeleccionada = fincaSeleccionada;
    }

    public Seleccion getPaisSeleccionado() {
        return paisSeleccionado;
    }

    public void setPaisSeleccionado(Seleccion paisSeleccionado) {
        this.paisSeleccionado = paisSeleccionado;
    }

    public Seleccion getProvinciaSeleccionada() {
        return provinciaSeleccionada;
    }

    public void setProvinciaSeleccionada(Seleccion provinciaSeleccionada) {
        this.provinciaSeleccionada = provinciaSeleccionada;
    }

    public Seleccion getCantonSeleccionado() {
        return cantonSeleccionado;
    }

    public void setCantonSeleccionado(Seleccion cantonSeleccionado) {
        this.cantonSeleccionado = cantonSeleccionado;
    }

    public Seleccion getDistritoSeleccionado() {
        return distritoSeleccionado;
    }

    public void setDistritoSeleccionado(Seleccion distritoSeleccionado) {
        this.distritoSeleccionado = distritoSeleccionado;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Licencia getLicencia() {
        return licencia;
    }

    public void setLicencia(Licencia licencia) {
        this.licencia = licencia;
    }

}
