/*
 * Runs the JavaFX login window: it authenticates a user, lets them pick a farm (finca), writes the
 * user, farm and working date into static EntradaDatos fields, and then opens the main window from
 * PrincipalControlador.fxml. initialize picks one of two modes from EntradaDatos.TIPO_CONEXION_BD.
 * In local mode, focus-loss listeners on the account and access-code fields look up the user,
 * check the password and fill the farm combo. In the other mode only btnCognito is shown, and
 * aceptarParaCognito's login callback sets TIPO_BD_CONECT to 1, loads the user by email, checks
 * the license, registers a single active session and fills the farms. aceptar and cancelar branch
 * on that static flag, so the mode chosen at login also decides how the window is left.
 */
package com.fennemex.vampp.controlador;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Licencia;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SesionValidacionResponse;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLicencia;
import com.fennemex.vampp.servicio.ServicioSesionActiva;
import com.fennemex.vampp.servicio.ServicioUsuario;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(LoginControlador.class);

    //<editor-fold defaultstate="collapsed" desc="Variables">
    @FXML
    private Label lblCuenta = new Label();
    //<editor-fold defaultstate="collapsed" desc="Label">
    @FXML
    private Label lblCodigoAcceso = new Label();
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="TextField">
    @FXML
    private TextField txtCuenta = new TextField();
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="PasswordField">
    @FXML
    private PasswordField pfCodigoAcceso = new PasswordField();

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="ComboBox">
    @FXML
    public ComboBox<Seleccion> cboFinca;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="ObservableList">
    private ObservableList<Seleccion> listFincas;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Button">
    @FXML
    private Button btnAceptar = new Button();
    @FXML
    private Button btnCancelar = new Button();
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="String">
    private String cuenta;
    private String codigoAcceso;
    private String claveAcceso;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="List">
    private List<Seleccion> listaFincas;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Object">
    private Seleccion fincaSeleccionada;
    /**
     * Current user. It is set by txtCuentaListener in local mode, or by setUsuario and then
     * obtenerInformacionUsuario in the login callback. validarUsuario, actualizarFincas and
     * validarLogin all read it, and a null value makes each of them refuse to proceed.
     */
    private Usuario usuario;
    private Finca finca;
    /**
     * Holds the session token only after iniciarSesionUnica allows the login. cancelar reads the
     * token from EntradaDatos.TOKEN_SESION_ACTIVA instead of from this field.
     */
    private String tokenSesionActiva;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Boolean">
    private Boolean claveAccesoRequerida;
    //</editor-fold> 

    @Inject
    private Provider<FXMLLoader> loader;
    //<editor-fold defaultstate="collapsed" desc="ServicioLicencia">
    @Inject
    private ServicioLicencia servicioLicencia;
    //</editor-fold> 
    //<editor-fold defaultstate="collapsed" desc="ServicioFinca">
    @Inject
    private ServicioFinca servicioFinca;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="ServicioUsuario">
    @Inject
    private ServicioUsuario servicioUsuario;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="ServicioUsuarioFinca">
    @Inject
    private ServicioUsuarioFinca servicioUsuarioFinca;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="ModalUtil">
    @Inject
    private ModalUtil modalUtil;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Util">
    @Inject
    private Util util;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="VentanaUtil">
    @Inject
    private VentanaUtil ventanaUtil;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="CognitoServicio">
    @Inject
    private CognitoServicio cognitoServicio;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="ServicioSesionActiva">
    @Inject
    private ServicioSesionActiva servicioSesionActiva;
    //</editor-fold>

    @FXML
    private Button btnCognito = new Button();

    //<editor-fold defaultstate="collapsed" desc="Integer">
    public static Integer TIPO_BD_CONECT = 0;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="InputStream">
    public InputStream isCargado;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="String">
    public String fincaSeleccionadaTemp = "";
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="List">
    public List<Finca> listaFincaObtenida = new ArrayList<>();
    //</editor-fold>

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Inicializar">
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        //<editor-fold defaultstate="collapsed" desc="Valores iniciales">
        this.cuenta = "";
        this.usuario = null;
        this.codigoAcceso = "";
        this.claveAcceso = "";
        // Starts as true; in this class only the getter and setter touch it afterwards.
        this.claveAccesoRequerida = true;
        this.fincaSeleccionada = null;
        this.tokenSesionActiva = "";

        // The farm combo stays disabled until validarUsuario accepts a password or
        // actualizarFincas loads a farm list.
        cboFinca.setDisable(true);
        // Null text is what both focus listeners treat as an empty field, so the fields start in
        // that state rather than as "".
        txtCuenta.setText(null);
        pfCodigoAcceso.setText(null);
        listaFincas = new ArrayList<>();

        // Local mode only when the setting equals "LOCAL" ignoring case; any other value,
        // including a different spelling, selects the external login button instead.
        Boolean tipoConexionBD = EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("LOCAL");

        lblCuenta.setVisible(tipoConexionBD);
        txtCuenta.setVisible(tipoConexionBD);
        lblCodigoAcceso.setVisible(tipoConexionBD);
        pfCodigoAcceso.setVisible(tipoConexionBD);
        btnCognito.setVisible(!tipoConexionBD);

        // The focus listeners that drive the local user lookup and farm loading are attached only
        // in local mode. In the other mode the fields are hidden and the login callback fills the
        // farms instead.
        if (tipoConexionBD) {
            txtCodigoAccesoListener();
            pfCodigoAcceso.requestFocus();
            txtCuentaListener();
            validarNumeroFincas();
        } else {
            // In external mode only, the button's vertical layout position is set to 230.
            btnCognito.setLayoutY(230);
        }

        // Both Enter handlers are registered in every mode, since both modes finish through
        // aceptar.
        accionEnterListener();
        btnAceptarListener();

        mostrarIconos();

    }

    /**
     * Crear la carpeta de recursos y el archivo de log si no existen.
     */
    public void crearCarpetarRecurso() {
        // mkdirs also creates any missing parents, and it runs before createNewFile, which needs
        // its parent folder to exist. Any failure shows a modal error and is passed to
        // util.guardarError rather than thrown.
        try {
            File carpeta = new File(Constantes.rutaRecurso);
            File log = new File(Constantes.rutaLog);
            if (!carpeta.exists()) {
                carpeta.setReadable(true);
                carpeta.setWritable(true);
                carpeta.mkdirs();
            }
            if (!log.exists()) {
                log.setReadable(true);
                log.setWritable(true);
                log.createNewFile();
            }
        } catch (Exception ex) {
            modalUtil.mensajeError("No se pudo crear la carpeta de recursos de vampp o el archivo log.txt");
            util.guardarError(ex);
        }
    }

    /**
     * Acepta al presionar Enter en el combo de fincas.
     */
    public void accionEnterListener() {
        // An event filter runs in the capturing phase, before the combo's own key handling. Enter
        // is acted on when the key is released, and focus then moves to btnAceptar. Because the
        // press already happened on the combo, the button's key-pressed handler does not also fire
        // for that same keystroke.
        cboFinca.addEventFilter(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    aceptar();
                    btnAceptar.requestFocus();
                }
            }
        });
    }

    /**
     * Acepta al presionar Enter sobre el botón aceptar.
     */
    public void btnAceptarListener() {
        // setOnKeyPressed replaces any earlier key handler on the button. Enter while the button
        // has focus runs aceptar.
        btnAceptar.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    aceptar();
                }
            }
        });
    }

    public void validarNumeroFincas() {
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Lógica">
    /**
     * Validar la fecha de trabajo con el vencimiento de la licencia del usuario.
     */
    public Boolean validarVencimiento() {
        // Needs EntradaDatos.USUARIO_SISTEMA to be set already, which validarUsuario or
        // obtenerInformacionUsuario do. As a side effect it stores the license code in
        // EntradaDatos.LICENCIA_CODIGO.
        Licencia licencia = servicioLicencia.obtener(EntradaDatos.USUARIO_SISTEMA.getIdLicencia());
        EntradaDatos.LICENCIA_CODIGO = licencia.getCodigo();

        if (licencia.getFechaVencimiento() == null) { // No vence
            return true;
        } else { // Vence
            // Days between EntradaDatos.VALOR_FECHA and the expiry date. For example, 0 or a
            // negative count blocks the login; 10 shows "vencerá en 10 días" and still returns
            // true; 16 or more passes silently.
            Long diasRestantes = Util.obtenerDiferenciaDeDiasEntreFechas(EntradaDatos.VALOR_FECHA, licencia.getFechaVencimiento());
            if (diasRestantes < 1) {
                modalUtil.mensajeError("Su licencia VAMPP Bovino ha vencido. Comuníquese con Soporte (soporte@correo.example)");
                // A false result makes aceptar exit the application, and makes the login callback
                // log out.
                return false;
            } else if (diasRestantes < 16) {
                modalUtil.mensajeAdvertencia("Su licencia VAMPP vencerá en " + diasRestantes + " días. Comuníquese con Soporte (soporte@correo.example) para actualizar su licencia.");
            }
        }

        return true;
    }

    /**
     * Validar la clave de acceso del usuario ingresado.
     */
    public boolean validarUsuario() {
        // In external mode (flag 1) the user was already authenticated by the login service, so
        // the password is not compared and the combo is left as it is.
        if (TIPO_BD_CONECT == 1) {
            EntradaDatos.USUARIO_SISTEMA = usuario;
            return true;
        } else {
            if (usuario != null) {
                // The stored password must equal the field text exactly. A null field text never
                // matches, because String.equals(null) is false.
                if (usuario.getClave().equals(pfCodigoAcceso.getText())) {
                    EntradaDatos.USUARIO_SISTEMA = usuario;
                    cboFinca.setDisable(false);
                    return true;
                } else {
                    modalUtil.mensajeError("No tiene acceso a la cuenta. Verifique su clave de acceso");
                    return false;
                }
            } else {
                // With no user loaded, the password field is cleared and refocused so the entry
                // starts over.
                modalUtil.mensajeError("Debe ingresar un usuario válido.");
                cboFinca.setDisable(true);
                pfCodigoAcceso.setText(null);
                pfCodigoAcceso.requestFocus();
                return false;
            }
        }

    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="txtCuentaListener">
    /**
     * Busca el usuario cuando sale el foco de la cuenta.
     */
    public void txtCuentaListener() {
        // Fires only when the account field loses focus (valorActual is false). Blank or
        // whitespace-only text becomes a null account before the lookup. The combo's shown value
        // is cleared, but fincaSeleccionada keeps whatever was picked last.
        txtCuenta.focusedProperty().addListener((ObservableValue<? extends Boolean> valorObs, Boolean valorAnterior, Boolean valorActual) -> {
            if (!valorActual) {

                cuenta = (txtCuenta.getText() != null && !txtCuenta.getText().trim().isEmpty()) ? txtCuenta.getText() : null;
                cboFinca.setValue(null);
                usuario = servicioUsuario.obtenerPorCuenta(cuenta);
                if (usuario == null) {
                    // usuario is overwritten with null in this case, so the later password and
                    // farm steps refuse until a valid account is entered.
                    modalUtil.mensajeError("El usuario ingresado no existe.");
                }

            }
        });
    }

    /**
     * Actualiza las fincas cuando sale el foco de la clave de acceso.
     */
    public void txtCodigoAccesoListener() {
        // Fires when the password field loses focus. The user must already have been looked up by
        // the account field's own focus loss; otherwise no farms load. codigoAcceso is only stored
        // here, while validarUsuario reads the field directly.
        pfCodigoAcceso.focusedProperty().addListener((ObservableValue<? extends Boolean> valorObs, Boolean valorAnterior, Boolean valorActual) -> {
            if (!valorActual) {
                codigoAcceso = (pfCodigoAcceso.getText() != null && !pfCodigoAcceso.getText().trim().isEmpty()) ? pfCodigoAcceso.getText() : null;
                cboFinca.setValue(null);
                if (usuario != null) {
                    // actualizarFincas checks the password through validarUsuario before it loads
                    // anything.
                    actualizarFincas();
                    cboFinca.requestFocus();
                } else {
                    cboFinca.setValue(null);
                }

            }
        });

    }

    /**
     * Actualizar las fincas en base al usuario seleccionado.
     */
    public void actualizarFincas() {
        // Empties the previous farm list first, then reloads it only if a user exists and
        // validarUsuario accepts them. On success the account, password and btnCognito controls
        // are locked. Any exception only has its stack trace printed, so the controls keep their
        // previous state.
        try {

            if (listaFincas != null) {
                listaFincas.clear();
            }
            if (usuario != null && validarUsuario()) {

                // A null fincasPorNumero counts as false, so the second argument passed to the
                // service is then true.
                Boolean fincasPorNumero = (usuario.getFincasPorNumero() != null) ? usuario.getFincasPorNumero() : false;

                listaFincas = servicioUsuarioFinca.obtenerSeleccionFincas(usuario.getId(), !fincasPorNumero, false);

                if (listaFincas != null) {
                    // The combo gets a fresh observable copy. Both the cell factory and the
                    // converter show each item's getDescripcion text.
                    listFincas = FXCollections.observableArrayList(listaFincas);
                    cboFinca.setItems(listFincas);
                    cboFinca.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
                    cboFinca.setConverter(new ObservableListStringConverter<Seleccion>(listFincas, Seleccion::getDescripcion));
                    cboFinca.setDisable(false);
                    // Deshabilitar cuenta y código
                    txtCuenta.setDisable(true);
                    // From here the locked account field shows the user's email rather than the
                    // account that was typed.
                    txtCuenta.setText(usuario.getCorreo());
                    pfCodigoAcceso.setDisable(true);
                    btnCognito.setDisable(true);
                } else {
                    cboFinca.setValue(null);
                    cboFinca.setDisable(true);
                }
            } else {
                cboFinca.setValue(null);
                cboFinca.setDisable(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Acción">

    @FXML
    public void fincaSeleccionada(ActionEvent event) {
        // Only a non-null selection is stored, so clearing the combo with setValue(null) leaves
        // the earlier fincaSeleccionada in place.
        ComboBox<Seleccion> comboFinca = (ComboBox) event.getSource();
        Seleccion valorSeleccionado = comboFinca.getSelectionModel().getSelectedItem();
        if (valorSeleccionado != null) {
            fincaSeleccionada = valorSeleccionado;
        }
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="validarLogin">

    /**
     * Validar la finca seleccionada por el usuario.
     */
    public boolean validarLogin() {
        // Returns false with no message when usuario is null. On success it fills
        // EntradaDatos.FINCA and either FINCA_NUMERO or FINCA_NOMBRE, and then sets the working
        // date through auxiliarCargarFechas.
        boolean ingreso = false;
        if (usuario != null) {
            // Validar si existe la finca seleccionada

            if (fincaSeleccionada != null && Util.convertirAInteger(fincaSeleccionada.getId()).equals(-2)) {
                // A selection whose id converts to -2 is rejected here as a farm that does not
                // exist.
                modalUtil.mensajeError("Esa finca no existe.");
                return ingreso;
            }

            // The id must hold an Integer for this cast. Any other type throws, and aceptar's
            // outer catch reports it.
            EntradaDatos.FINCA = (fincaSeleccionada != null) ? (Integer) fincaSeleccionada.getId() : null;
            // Asigna la finca seleccionada
            if (fincaSeleccionada != null) {
                // With fincasPorNumero true the description is converted to a number for
                // FINCA_NUMERO; otherwise it is kept as FINCA_NOMBRE. The other field is left
                // unchanged.
                if (Boolean.TRUE.equals(usuario.getFincasPorNumero())) {
                    EntradaDatos.FINCA_NUMERO = Util.convertirAInteger(fincaSeleccionada.getDescripcion());
                } else {
                    EntradaDatos.FINCA_NOMBRE = Util.convertirAString(fincaSeleccionada.getDescripcion());
                }
            }

            // Login succeeds exactly when a farm was chosen, because FINCA is null only when
            // fincaSeleccionada is null.
            ingreso = (EntradaDatos.FINCA != null) ? true : false;

            if (!ingreso) {
                modalUtil.mensajeAdvertencia("Finca no existe");
                return false;
            }

            auxiliarCargarFechas(ingreso);

        }
        return ingreso;

    }

    /**
     * Sets EntradaDatos.VALOR_FECHA, the date that validarVencimiento measures against. When
     * ingreso is true, validarLogin has already made FINCA non-null, so unboxing it for the
     * comparison cannot fail.
     */
    public void auxiliarCargarFechas(Boolean ingreso) {
        if (ingreso && EntradaDatos.FINCA == 1) {
            // For farm id 1 the working date is taken from that farm's fechaActualizacion, and
            // FECHA_DEMO receives the same date as day/month/four-digit year text.
            finca = servicioFinca.obtener(EntradaDatos.FINCA);

            EntradaDatos.VALOR_FECHA = new Date(finca.getFechaActualizacion().getTime());

            EntradaDatos.FECHA_DEMO = new SimpleDateFormat("dd/MM/yyyy").format(finca.getFechaActualizacion());

        } else if (ingreso) {
            // Every other farm works with the current system date and time.
            EntradaDatos.VALOR_FECHA = new Date();

        }
    }

    /**
     * Aceptar y pasar de login a la ventana principal
     */
    @FXML
    public void aceptar() {
        // Branches on the static mode flag. Flag 1 skips the license check here because the login
        // callback already ran it; flag 0 checks the license first and then the farm. Any
        // exception that escapes either branch is logged and shown in an error modal.
        try {
            if (TIPO_BD_CONECT == 1) {
                if (validarLogin() == true) {
                    // CERRAR INMEDIATAMENTE la ventana de login ANTES de cargar PrincipalControlador
                    Stage actualStage = (Stage) btnAceptar.getScene().getWindow();
                    actualStage.close();

                    // Cargar el FXML desde el recurso del classpath
                    String fxmlPath = "/com/fennemex/vampp/controlador/PrincipalControlador.fxml";
                    try {
                        // Reads the FXML as a classpath resource. A null stream means the resource
                        // is missing, and the method stops after showing an error.
                        InputStream is = getClass().getResourceAsStream(fxmlPath);
                        try {
                            if (is == null) {
                                log.error("InputStream es NULL - No se encontró el archivo FXML en: {}", fxmlPath);
                                modalUtil.mensajeError("No se pudo localizar el archivo PrincipalControlador.fxml");
                                return;
                            }

                            // The provider hands out the loader used for this window, and the
                            // loaded PrincipalControlador is taken from it after load.
                            FXMLLoader cargador = loader.get();
                            Parent nuevaVentana = (Parent) cargador.load(is);
                            PrincipalControlador principalController = cargador.getController();

                            Stage stage = new Stage();
                            Scene scene = new Scene(nuevaVentana);
                            scene.getStylesheets().add("/styles/Styles.css");
                            stage.setScene(scene);
                            stage.setTitle("VAMPP");
                            stage.setMaximized(true);
                            // Closing the main window in this mode calls
                            // principalController.cerrar(null).
                            stage.setOnCloseRequest(wv -> principalController.cerrar(null));
                            stage.show();
                        } finally {
                            if (is != null) {
                                // The finally block closes the stream on every exit from the inner
                                // block, including the early return above.
                                is.close();
                            }
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        try {
                            // If saving the error itself fails, the failure is logged and the user
                            // sees the original load message.
                            util.guardarError(ex);
                        } catch (Exception ex1) {
                            log.error("Error secundario al intentar mostrar ventana de error", ex1);
                            modalUtil.mensajeError("Error al cargar la ventana principal: " + ex.getMessage());
                        }
                    } catch (Exception ex) {
                        log.error("Error inesperado al cargar ventana principal", ex);
                        modalUtil.mensajeError("Error inesperado: " + ex.getMessage());
                    }
                } else {
                    log.warn("validarLogin() retornó false - login no validado");
                }
            } else {

            // PRIMERO: Validar el vencimiento de la licencia ANTES de todo
            if (!validarVencimiento()) {
                log.warn("Validación Sentinel falló, cerrando aplicación");
                // Platform.exit ends the whole JavaFX application, not just the login window.
                Platform.exit();
                return;
            }

            // SEGUNDO: Validar login
            if (validarLogin() != true) {
                log.warn("Login no validado en modo BD");
                return;
            }

            System.out.println("Ejecutando en modo local (BD)");
                // Para BD local: cerrar primero también
                Stage actualStage = (Stage) btnAceptar.getScene().getWindow();
                actualStage.close();
                
                try {
                    InputStream is = getClass().getResourceAsStream("/com/fennemex/vampp/controlador/PrincipalControlador.fxml");
                    try {
                        if (is == null) {
                            log.error("InputStream NULL en modo BD");
                            modalUtil.mensajeError("No se pudo localizar el archivo PrincipalControlador.fxml");
                            return;
                        }
                        // This branch does not keep the controller and sets no close-request
                        // handler on the new stage.
                        Parent nuevaVentana = (Parent) loader.get().load(is);
                        Stage stage = new Stage();
                        Scene scene = new Scene(nuevaVentana);
                        scene.getStylesheets().add("/styles/Styles.css");
                        stage.setScene(scene);
                        stage.setTitle("VAMPP");
                        stage.setMaximized(true);
                        stage.show();

                        // Runs only after the main window is shown.
                        util.validarActualizacionFinca();
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                } catch (IOException ex) {
                    log.error("IOException en modo BD", ex);
                    ex.printStackTrace();
                    modalUtil.mensajeError("Error al cargar la ventana principal: " + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            log.error("Exception general en método aceptar()", ex);
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al aceptar: " + ex.getMessage());
        }
    }

    /**
     * Cancelar, cerrar la sesión activa si existe y salir de la ventana
     */
    @FXML
    public void cancelar(ActionEvent event) {
        // The remote session is closed only in external mode and only when both the account and
        // token are non-blank. The device id is passed as stored, possibly null.
        if (TIPO_BD_CONECT == 1
                && EntradaDatos.CUENTA_SESION_ACTIVA != null && !EntradaDatos.CUENTA_SESION_ACTIVA.trim().isEmpty()
                && EntradaDatos.TOKEN_SESION_ACTIVA != null && !EntradaDatos.TOKEN_SESION_ACTIVA.trim().isEmpty()) {
            servicioSesionActiva.cerrarSesion(
                    EntradaDatos.CUENTA_SESION_ACTIVA,
                    EntradaDatos.TOKEN_SESION_ACTIVA,
                    EntradaDatos.DEVICE_ID_SESION_ACTIVA);
        }

        // The window is taken from the event source, so this works from whichever node fired the
        // event.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Carga de iconos en botones">

    /**
     * Carga los iconos a los botones correspondientes.
     */
    public void mostrarIconos() {
        // Both images are looked up by file name through util.iconoBoton.
        util.iconoBoton(btnAceptar, "Abierta.png");
        util.iconoBoton(btnCancelar, "Closed.png");
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="aceptar clave">
    /**
     * Aceptar clave de cognito
     */
    @FXML
    public void aceptarParaCognito() throws Exception {
        
        // The completion callback is registered before login() starts, so it is already in place
        // when the login finishes. It sets the flag to 1 first so that validarUsuario, reached
        // through actualizarFincas, skips the password check.
        cognitoServicio.onComplete(u -> {
            TIPO_BD_CONECT = 1;
            this.setUsuario(u);
            // Replaces the user returned by the login with the database record for the same email.
            // If none is found, usuario keeps the object returned by the login.
            obtenerInformacionUsuario(u.getCorreo());
            // A session is registered only for a user with a non-blank account, and the account is
            // trimmed before it is sent.
            if (usuario != null && usuario.getCuenta() != null && !usuario.getCuenta().trim().isEmpty()) {
                
                if (!validarVencimiento()) {
                    cognitoServicio.logout();
                    return;
                }

                String tokenSesion = obtenerTokenSesion();
                String deviceId = obtenerDeviceIdDesktop();

                // The server either allows this login or reports the session that blocks it; this
                // client identifies itself as "DESKTOP" along with its persistent device id.
                SesionValidacionResponse respuestaSesion = servicioSesionActiva.iniciarSesionUnica(
                        usuario.getCuenta().trim(),
                        tokenSesion,
                        "DESKTOP",
                        deviceId);

                if (respuestaSesion == null || !respuestaSesion.isPermitido()) {
                    StringBuilder mensajeBloqueo = new StringBuilder();
                    if (respuestaSesion != null) {
                        mensajeBloqueo.append("⚠️  SESIÓN ACTIVA DETECTADA\n\n");
                        // The server's own message is added only when no device details came back.
                        if (respuestaSesion.getMensaje() != null && !respuestaSesion.getMensaje().isEmpty() && respuestaSesion.getDispositivo() == null) {
                            mensajeBloqueo.append(respuestaSesion.getMensaje()).append("\n\n");
                        }
                        
                        mensajeBloqueo.append("━━━━━━━━━━━━━━━━━━━━━━━━━\n");
                        mensajeBloqueo.append("Detalles de la sesión:\n\n");
                        
                        if (respuestaSesion.getDispositivo() != null) {
                            // The device label depends only on whether the server message contains
                            // "MOBILE"; any other text is shown as a desktop computer.
                            String tipoDispositivo = respuestaSesion.getMensaje().contains("MOBILE") ? "📱 Aplicación Móvil" : "💻 Computadora de Escritorio";
                            mensajeBloqueo.append("• Dispositivo: ").append(tipoDispositivo).append("\n");
                        }
                        
                        if (respuestaSesion.getFechaInicio() != null) {
                            try {
                                String fechaFormato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                                    .format(Timestamp.valueOf(respuestaSesion.getFechaInicio()));
                                mensajeBloqueo.append("• Inicio: ").append(fechaFormato).append("\n");
                            } catch (Exception ex) {
                                log.warn("Error al formatear fecha de inicio de sesión", ex);
                            }
                        }
                        
                        mensajeBloqueo.append("\n━━━━━━━━━━━━━━━━━━━━━━━━━\n\n");
                        mensajeBloqueo.append("Para continuar, cierre la sesión anterior o\n");
                        mensajeBloqueo.append("contacte al administrador del sistema.");
                        
                        // Queued to run later on the FX thread, after this callback has returned,
                        // logged out and shown its warning. Choosing OK asks the server to close
                        // the other session, and the user must then start the login again.
                        Platform.runLater(() -> {
                                Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion("El sistema puede cerrar la sesión activa en " + (respuestaSesion.getMensaje().contains("MOBILE") ? "el dispositivo movil" : "la computadora") +". Desea cerrar la sesión activa?");
                                // Only the OK_DONE button triggers closing the remote session; any
                                // other choice leaves it open.
                                if (resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                                    Boolean sesionCerrada = servicioSesionActiva.cerrarPorUsuario(respuestaSesion.getCuenta());
                                    if (sesionCerrada) {
                                        modalUtil.mensajeInformacion("Se cerró la sesión activa en el otro dispositivo. Por favor inicie sesión de nuevo");
                                    }
                                }   
                        });
                        
                        
                    } else {
                        mensajeBloqueo.append("⚠️  No se pudo iniciar sesión.\n\n");
                        mensajeBloqueo.append("Ya existe una sesión activa en otro dispositivo.");
                    }
                    
                    // Every blocked path shows the warning, resets the flag to local mode and logs
                    // out of the login service.
                    modalUtil.mensajeAdvertencia(mensajeBloqueo.toString());
                    TIPO_BD_CONECT = 0;
                    cognitoServicio.logout();
                    return;
                }

                // The account, token and device id go into EntradaDatos so that cancelar can close
                // this session later. The farms are then loaded without a password check.
                tokenSesionActiva = tokenSesion;
                EntradaDatos.CUENTA_SESION_ACTIVA = usuario.getCuenta().trim();
                EntradaDatos.TOKEN_SESION_ACTIVA = tokenSesion;
                EntradaDatos.DEVICE_ID_SESION_ACTIVA = deviceId;
                actualizarFincas();
            } else {
                modalUtil.mensajeAdvertencia("No se ha logrado localizar su usuario para registrar la sesión activa.");
                TIPO_BD_CONECT = 0;
                cognitoServicio.logout();
            }

        });
        // Starts the login; the callback above runs when it completes.
        cognitoServicio.login();
    }

    /**
     * Uses the token's jti claim as the session token so it matches the login token, and falls
     * back to a random UUID when that claim cannot be read. For example, "Bearer aaa.bbb.ccc"
     * gives "aaa.bbb.ccc", and the segment "bbb" is decoded and parsed for jti.
     */
    private String obtenerTokenSesion() {
        try {
            String tokenAutorizacion = cognitoServicio.getToken();

            if (tokenAutorizacion == null || tokenAutorizacion.trim().isEmpty()) {
                return UUID.randomUUID().toString();
            }

            String[] partesAutorizacion = tokenAutorizacion.trim().split(" ");
            // Takes the part after the first space when a scheme prefix is present; otherwise it
            // takes the whole value.
            String token = partesAutorizacion.length > 1 ? partesAutorizacion[1] : partesAutorizacion[0];
            String[] jwt = token.split("\\.");
            if (jwt.length < 2) {
                return UUID.randomUUID().toString();
            }

            // Java's URL-safe Base64 decoder accepts the unpadded segments used in JWTs. The bytes
            // are turned into text with the platform default charset.
            String payload = new String(Base64.getUrlDecoder().decode(jwt[1]));
            var claims = new ObjectMapper().readValue(payload, Map.class);
            Object jti = claims.get("jti");
            if (jti != null && !jti.toString().trim().isEmpty()) {
                return jti.toString();
            }
        } catch (Exception ex) {
            log.warn("No fue posible obtener el claim jti del token; se usará UUID.", ex);
        }

        return UUID.randomUUID().toString();
    }

    /**
     * The id is generated once, stored in the user Preferences node for this class's package, and
     * flushed, so later runs send the same value. If the preferences cannot be read or written,
     * each call returns a new UUID.
     */
    private String obtenerDeviceIdDesktop() {
        try {
            Preferences preferencias = Preferences.userNodeForPackage(LoginControlador.class);
            String deviceId = preferencias.get("vampp.deviceId.desktop", "");
            if (deviceId == null || deviceId.trim().isEmpty()) {
                String nuevo = UUID.randomUUID().toString();
                preferencias.put("vampp.deviceId.desktop", nuevo);
                preferencias.flush();
                return nuevo;
            }
            return deviceId.trim();
        } catch (Exception ex) {
            log.warn("No fue posible obtener deviceId persistente de desktop; se usará UUID temporal.", ex);
            return UUID.randomUUID().toString();
        }
    }

    /**
     * Inicia el login de Cognito al presionar Enter sobre el botón.
     */
    public void btnCognitoListener() {
        // Pressing Enter on the focused button starts the same login as clicking it; exceptions
        // are logged through java.util.logging rather than rethrown.
        btnCognito.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    try {
                        aceptarParaCognito();
                    } catch (Exception ex) {
                        java.util.logging.Logger.getLogger(LoginControlador.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });
    }

    /**
     * Aceptar y pasar de login a la ventana principal desde Cognito
     */
    @FXML
    public void aceptarCognitoRegreso() {
        try {

            // Refreshes the farm list before the main window is built.
            actualizarFincas();
            Stage actualStage = (Stage) btnCognito.getScene().getWindow();

            Parent nuevaVentana;
            try {
                // Needs isCargado to already hold the main window's FXML stream, and it is read by
                // this load. An IOException is only saved through util.guardarError.
                nuevaVentana = loader.get().load(isCargado);

                Stage stage = new Stage();
                Scene scene = new Scene(nuevaVentana);
                scene.getStylesheets().add("/styles/Styles.css");
                stage.setScene(scene);
                stage.setTitle("VAMPP");
                stage.setMaximized(true);
                stage.show();

            } catch (IOException ex) {
                util.guardarError(ex);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

    /**
     * The url and rb arguments are not used. Only the selection, the combo's enabled state, the
     * account text and the icons are set; no listeners are attached.
     */
    public void initializeCognito(URL url, ResourceBundle rb, String usuarioT) {
        this.fincaSeleccionada = null;
        cboFinca.setDisable(false);
        txtCuenta.setText(usuarioT);
        mostrarIconos();
    }

    /**
     * Obtener el usuario de la sesión por su correo
     */
    public void obtenerInformacionUsuario(String correo) {

        // Only a found user replaces usuario and USUARIO_SISTEMA. On null, both keep their
        // previous values and a warning is shown.
        Usuario usuarioObtenido = servicioUsuario.obtenerPorCorreo(correo);
        if (usuarioObtenido != null) {
            usuario = usuarioObtenido;
            EntradaDatos.USUARIO_SISTEMA = usuario;
        } else {
            System.out.println("Obtener usuario por correo retorno null.");
            modalUtil.mensajeAdvertencia("No se ha logrado localizar su usuario.");

        }

    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Getters y Setters">
    /**
     * @return the cuenta
     */
    public String getCuenta() {
        return cuenta;
    }

    /**
     * @param cuenta the cuenta to set
     */
    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    /**
     * @return the codigoAcceso
     */
    public String getCodigoAcceso() {
        return codigoAcceso;
    }

    /**
     * @param codigoAcceso the codigoAcceso to set
     */
    public void setCodigoAcceso(String codigoAcceso) {
        this.codigoAcceso = codigoAcceso;
    }

    /**
     * @return the claveAcceso
     */
    public String getClaveAcceso() {
        return claveAcceso;
    }

    /**
     * @param claveAcceso the claveAcceso to set
     */
    public void setClaveAcceso(String claveAcceso) {
        this.claveAcceso = claveAcceso;
    }

    /**
     * @return the listaFincas
     */
    public List<Seleccion> getListaFincas() {
        return listaFincas;
    }

    /**
     * @param listaFincas the listaFincas to set
     */
    public void setListaFincas(List<Seleccion> listaFincas) {
        // actualizarFincas clears whatever list is held here before loading a new one.
        this.listaFincas = listaFincas;
    }

    /**
     * @return the fincaSeleccionada
     */
    public Seleccion getFincaSeleccionada() {
        return fincaSeleccionada;
    }

    /**
     * @param fincaSeleccionada the fincaSeleccionada to set
     */
    public void setFincaSeleccionada(Seleccion fincaSeleccionada) {
        this.fincaSeleccionada = fincaSeleccionada;
    }

    /**
     * @return the usuario
     */
    public Usuario getUsuario() {
        return usuario;
    }

    /**
     * @param usuario the usuario to set
     */
    public void setUsuario(Usuario usuario) {
        // The login callback calls this before obtenerInformacionUsuario replaces the value.
        this.usuario = usuario;
    }

    /**
     * @return the finca
     */
    public Finca getFinca() {
        return finca;
    }

    /**
     * @param finca the finca to set
     */
    public void setFinca(Finca finca) {
        this.finca = finca;
    }

    public String getTokenSesionActiva() {
        return tokenSesionActiva;
    }

    public void setTokenSesionActiva(String tokenSesionActiva) {
        // Only stores the value. cancelar reads the token from EntradaDatos, not from this field.
        this.tokenSesionActiva = tokenSesionActiva;
    }

    /**
     * @return the claveAccesoRequerida
     */
    public Boolean getClaveAccesoRequerida() {
        return claveAccesoRequerida;
    }

    /**
     * @param claveAccesoRequerida the claveAccesoRequerida to set
     */
    public void setClaveAccesoRequerida(Boolean claveAccesoRequerida) {
        this.claveAccesoRequerida = claveAccesoRequerida;
    }
    //</editor-fold>

}
