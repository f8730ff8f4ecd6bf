package com.fennemex.vampp.controlador;

import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.componente.CustomMenuView;
import com.fennemex.vampp.componente.MenuItem;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Menu;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.entidad.Version;
import com.fennemex.vampp.servicio.ServicioBotones;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioMenu;
import com.fennemex.vampp.servicio.ServicioSesionActiva;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.servicio.ServicioVersion;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller of the main window: builds the layout bindings, loads the menu, reads
 * the farm configuration, checks the installed version and handles the shortcut
 * field that opens menu entries.
 */
public class PrincipalControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);

    @Inject
    private ServicioMenu servicioMenu;

    @Inject
    private ServicioFinca servicioFinca;

    @Inject
    private ServicioUsuarioFinca servicioUsuarioFinca;

    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    @Inject
    private ServicioBotones servicioBotones;

    @Inject
    private ServicioVersion servicioVersion;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;

    @Inject
    public VentanaUtil ventanaUtil;

    @Inject
    public CognitoServicio cognitoServicio;

    @Inject
    private ServicioSesionActiva servicioSesionActiva;

    @Inject
    private ServicioEspecieParametros servicioEspecieParametros;

    @Inject
    public Provider<FXMLLoader> loader;

    // Componentes del menú personalizado
    @FXML
    private CustomMenuView customMenuView;
    @FXML
    private VBox sideMenuVBox;
    @FXML
    private VBox logoContainer;
    @FXML
    private StackPane vamppLogoPane;
    @FXML
    private Button btnSidebarToggle;
    @FXML
    private ScrollPane menuScrollPane;

    // Componentes del footer
    @FXML
    private HBox gotoBar;
    @FXML
    private TextField txtIr;
    @FXML
    private Label lblActualizada;
    @FXML
    private Label lblFecha;
    @FXML
    private Label lblUsuario;
    @FXML
    private Label lblFinca;
    @FXML
    private Label lblNombreFinca;
    @FXML
    private Label lblPropietario;
    @FXML
    private Button btnA5;
    @FXML
    private Button btnA2;
    @FXML
    private Button btnD11;
    @FXML
    private Button btnD21;
    @FXML
    private Button btnD22;
    @FXML
    private Button btnD41;
    @FXML
    private Button btnZ1;
    @FXML
    private Button btnIr;
    @FXML
    private Button btnD52;
    @FXML
    private Button btnUno;
    @FXML
    private Button btnDos;
    @FXML
    private Button btnTres;
    @FXML
    private Button btnCuatro;
    @FXML
    private Button btnCinco;
    @FXML
    private Button btnCerrar;

    @FXML
    private StackPane contentArea;
    @FXML
    private ImageView topDecoration;
    @FXML
    private ImageView lowDecoration;
    @FXML
    private ImageView logoVampp;
    @FXML
    private HBox footerHBox;

    private List<Button> botones = new ArrayList<Button>();
    private List<Menu> menuBotones = new ArrayList<Menu>();
    private List<Menu> menusPermitidos = new ArrayList<Menu>();
    private List<MenuItem> customMenuItems;

    private ImageView view;
    private ChangeListener<Number> contentAreaResizer;

    /**
     * This is static, so the value is shared across every instance of this controller.
     */
    public static Integer TIPO_BD_CONECT = 0;
    @FXML
    public String salidaMenuTxt = "";
    public Label lblMenuPO = new Label();
    public Label lblMenuPO1 = new Label();
    public Integer fincaObtenida = null;
    public Label fincaLabel = new Label();
    public Integer idUsuario;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        Image imagen = new Image("/img/Closed.png");
        view = new ImageView(imagen);
        view.setFitHeight(30);
        view.setPreserveRatio(true);
        fincaObtenida = EntradaDatos.FINCA;
        idUsuario = EntradaDatos.USUARIO_SISTEMA.getId();

        // The scene is not attached yet while initialize runs, so publishing this controller as
        // the root's user data is deferred to the FX thread. By then getScene() is expected to
        // return a value. The null checks skip the step if the view was never attached.
        Platform.runLater(() -> {
            if (contentArea != null && contentArea.getScene() != null && contentArea.getScene().getRoot() != null) {
                contentArea.getScene().getRoot().setUserData(this);
            }
        });

        // Inicializar componentes del menú personalizado
        CustomMenuView.initializeVamppLogo(vamppLogoPane);
        CustomMenuView.initializeHamburgerButton(btnSidebarToggle);

        // Ajustar padding superior del menú para bajarlo justo debajo del logo
        if (sideMenuVBox != null) {
            // A 28 px top inset places the menu just below the logo.
            sideMenuVBox.setPadding(new Insets(28, 0, 0, 0));
        }

        // Configurar ScrollPane para el menú con scroll vertical
        if (menuScrollPane != null && sideMenuVBox != null) {
            // Hacer que el ScrollPane tenga el mismo ancho que el sideMenuVBox
            menuScrollPane.prefWidthProperty().bind(sideMenuVBox.widthProperty());
            // A minimum of 0 lets the scroll pane shrink along with the bound sideMenuVBox width
            // instead of holding its content's width.
            menuScrollPane.setMinWidth(0);
            menuScrollPane.setMaxWidth(Double.MAX_VALUE);
        }

        // Vincular ancho de la imagen superior con el contenedor principal
        if (contentArea != null && topDecoration != null) {
            // Obtener el contenedor padre del contentArea (StackPane mainContainer)
            if (contentArea.getParent() instanceof StackPane) {
                StackPane mainContainer = (StackPane) contentArea.getParent();

                // Vincular el ancho de la imagen con el ancho del contenedor principal
                topDecoration.fitWidthProperty().bind(mainContainer.widthProperty());

                // Configurar escalado dinámico basado en Full HD (1920x1080)
                final double BASE_WIDTH = 1920.0;
                final double BASE_HEIGHT = 200.0;
                final double MIN_WIDTH = 1280.0;
                final double MIN_HEIGHT = 100.0;

                // Listener para ajustar el alto de la imagen según el ancho del contenedor
                mainContainer.widthProperty().addListener((obs, oldWidth, newWidth) ->
                        ajustarAlturaDecoracionSuperior(obs, oldWidth, newWidth));

                // Establecer dimensiones iniciales según el ancho actual del contenedor
                double initialWidth = mainContainer.getWidth();

                // When narrower than MIN_WIDTH, scaleFactor is below 1, so MIN_HEIGHT *
                // scaleFactor is below MIN_HEIGHT and Math.max always returns MIN_HEIGHT. For
                // example, a width of 1000 gives 0.78 * 100 = 78, which is raised to 100. This
                // includes a width of 0 before the first layout.
                if (initialWidth < MIN_WIDTH) {
                    // Ventana pequeña: escalado proporcional con altura mínima
                    double scaleFactor = initialWidth / MIN_WIDTH;
                    double proportionalHeight = Math.max(MIN_HEIGHT * scaleFactor, MIN_HEIGHT);
                    topDecoration.setFitHeight(proportionalHeight);
                } else if (initialWidth <= BASE_WIDTH) {
                    // Ventana intermedia: interpolar entre la altura mínima y la base
                    double interpolationFactor = (initialWidth - MIN_WIDTH) / (BASE_WIDTH - MIN_WIDTH);
                    double initialHeight = MIN_HEIGHT + (BASE_HEIGHT - MIN_HEIGHT) * interpolationFactor;
                    topDecoration.setFitHeight(initialHeight);
                } else {
                    // Ventana Full HD o mayor: usar altura base
                    topDecoration.setFitHeight(BASE_HEIGHT);
                }
            }
        }

        // Vincular ancho de la imagen inferior con el contenedor principal
        if (lowDecoration != null && contentArea != null) {
            if (contentArea.getParent() instanceof StackPane) {
                StackPane mainContainer = (StackPane) contentArea.getParent();

                lowDecoration.fitWidthProperty().bind(mainContainer.widthProperty());

                // Dimensiones base para imagen decorativa inferior
                final double BASE_WIDTH = 1920.0;
                final double BASE_HEIGHT = 200.0;
                final double MIN_WIDTH = 1280.0;
                final double MIN_HEIGHT = 300.0;

                // Listener para ajustar la altura de la imagen inferior
                ChangeListener<Number> lowDecorationUpdater = (obs, oldVal, newVal) ->
                        ajustarAlturaDecoracionInferior(mainContainer, obs, oldVal, newVal);

                // Escuchar cambios en el ancho del contenedor principal
                mainContainer.widthProperty().addListener(lowDecorationUpdater);

                // También escuchar cambios en la altura para recalcular si es necesario
                mainContainer.heightProperty().addListener(lowDecorationUpdater);

                // Establecer dimensiones iniciales correctas
                Platform.runLater(() -> {
                    // This runs after the current pulse so the container has real sizes. The
                    // updater is invoked directly with null observable and values, so only
                    // mainContainer carries the state it acts on.
                    lowDecorationUpdater.changed(null, null, null);
                });
            }
        }

        // Vincular logoVampp con ancho responsivo y centrado horizontal
        if (logoVampp != null && contentArea != null && topDecoration != null) {
            if (contentArea.getParent() instanceof StackPane) {
                StackPane mainContainer = (StackPane) contentArea.getParent();

                // Definir valores base y configuración de escalado
                final double MIN_VISIBLE_WIDTH = 800.0;
                final double BASE_WIDTH_LOGO = 1920.0;
                final double MIN_LOGO_WIDTH = 450.0;
                final double BASE_LOGO_WIDTH = 750.0;
                final double MAX_LOGO_WIDTH = 1050.0;

                // Listener para ajustar ancho del logo y posición centrada según el ancho del contenedor
                mainContainer.widthProperty().addListener((obs, oldWidth, newWidth) ->
                        ajustarAnchoLogo(obs, oldWidth, newWidth));

                // Inicializar ancho del logo según tamaño actual antes de renderizar
                double initialWidth = mainContainer.getWidth();
                double logoWidth;
                // Up to 1920 the logo width follows a line through 450 at 800 and 750 at 1920. For
                // example, 1360 gives ratio 0.5 and a width of 600. Widths below 800 give a
                // negative ratio and a logo narrower than 450, and an unlaid container width of 0
                // gives about 235.7.
                if (initialWidth <= BASE_WIDTH_LOGO) {
                    // Interpolación lineal del ancho del logo
                    double ratio = (initialWidth - MIN_VISIBLE_WIDTH) / (BASE_WIDTH_LOGO - MIN_VISIBLE_WIDTH);
                    logoWidth = MIN_LOGO_WIDTH + (BASE_LOGO_WIDTH - MIN_LOGO_WIDTH) * ratio;
                    logoVampp.setFitWidth(logoWidth);
                } else {
                    // Para anchos mayores al base, escalar proporcionalmente con un máximo
                    double scaleFactor = initialWidth / BASE_WIDTH_LOGO;
                    logoWidth = Math.min(BASE_LOGO_WIDTH * scaleFactor, MAX_LOGO_WIDTH);
                    logoVampp.setFitWidth(logoWidth);
                }

                // Aplicar posición inicial centrada: (ancho_contenedor - ancho_logo) / 2
                double initialCenterPosition = (initialWidth - logoWidth) / 2.0;
                logoVampp.setTranslateX(initialCenterPosition);

                // Reposicionar el logo cuando cambie la altura de la imagen superior
                topDecoration.fitHeightProperty().addListener((obs, oldHeight, newHeight) ->
                        ajustarPosicionLogo(obs, oldHeight, newHeight));

                // Espacio entre la imagen superior y el logo
                final double ADDITIONAL_SPACE_TOP = 20.0;

                // Establecer posición inicial correcta de Y después de que se renderice el topDecoration
                Platform.runLater(() -> {
                    double initialDecorationHeight = topDecoration.getFitHeight();
                    // A fit height of 0 means the top decoration has not been sized yet. Placing
                    // the logo is skipped rather than pinned to the top; the fitHeight listener
                    // repositions it later.
                    if (initialDecorationHeight > 0) {
                        // Colocar el logo debajo del topDecoration con espacio adicional desde el inicio
                        double logoYPosition = initialDecorationHeight + ADDITIONAL_SPACE_TOP;
                        logoVampp.setTranslateY(logoYPosition);
                    }
                });
            }
        }

        // Ajustar el tamaño del contentArea entre el logo y la imagen inferior
        if (contentArea != null && logoVampp != null && lowDecoration != null) {
            if (contentArea.getParent() instanceof StackPane) {
                StackPane mainContainer = (StackPane) contentArea.getParent();

                // The listener is kept in a field so the children listener below can reuse the
                // same instance. It is attached to five properties, so any change in container
                // size, logo position or height, or the lower decoration's height recomputes the
                // content area.
                contentAreaResizer = (obs, oldVal, newVal) ->
                        ajustarAlturaContenido(mainContainer, obs, oldVal, newVal);

                // Escuchar cambios en múltiples propiedades que afectan el posicionamiento
                mainContainer.widthProperty().addListener(contentAreaResizer);
                mainContainer.heightProperty().addListener(contentAreaResizer);
                logoVampp.translateYProperty().addListener(contentAreaResizer);
                logoVampp.fitHeightProperty().addListener(contentAreaResizer);
                lowDecoration.fitHeightProperty().addListener(contentAreaResizer);

                // Establecer dimensiones iniciales correctamente después de que se renderice
                Platform.runLater(() -> {
                    contentAreaResizer.changed(null, null, null);
                });

                // Recalcular cuando se agregan/remueven componentes del contentArea
                contentArea.getChildren().addListener((ListChangeListener<javafx.scene.Node>) change -> {
                    // The recompute is deferred so the added or removed node is part of the layout
                    // when sizes are read. The null check guards the field, which is only assigned
                    // inside this block.
                    Platform.runLater(() -> {
                        if (contentAreaResizer != null) {
                            contentAreaResizer.changed(null, null, null);
                        }
                    });
                });
            }
        }

        // Configurar ScrollPane con políticas de scroll por defecto
        if (menuScrollPane != null) {
            // Configurar políticas de scroll para aparecer cuando sea necesario
            menuScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
            menuScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
            // Configurar que el contenido no tenga padding externo ni espacios
            menuScrollPane.setPadding(Insets.EMPTY);
            // Estilo del ScrollPane sin insets ni bordes redondeados
            menuScrollPane.setStyle("-fx-padding: 0;" +
                                    "-fx-background-insets: 0;" +
                                    "-fx-border-insets: 0;" +
                                    "-fx-background-radius: 0;" +
                                    "-fx-border-radius: 0;");
        }

        // Configurar el CustomMenuView con ancho fijo de 330px
        if (customMenuView != null) {
            // Setting pref, min and max to the same 330 pins the menu width, so the parent layout
            // cannot stretch or squeeze it.
            customMenuView.setPrefWidth(330.0);
            customMenuView.setMinWidth(330.0);
            customMenuView.setMaxWidth(330.0);
        }

        // Establecer el tamaño mínimo de la ventana (sin máximo para permitir pantalla completa)
        Platform.runLater(() -> {
            // The window only exists once the scene is shown, so the stage is reached inside
            // runLater and each link is null-checked.
            if (contentArea != null && contentArea.getScene() != null && contentArea.getScene().getWindow() != null) {
                Stage mainStage = (Stage) contentArea.getScene().getWindow();

                // Ancho mínimo de 890px y altura mínima de 542px
                mainStage.setMinWidth(890.0);
                mainStage.setMinHeight(542.0);
                // Listener para reaccionar a cambios de ancho de la ventana
                if (sideMenuVBox != null) {
                    mainStage.widthProperty().addListener((obs, oldWidth, newWidth) ->
                            ajustarSidebarAncho(obs, oldWidth, newWidth));
                }
            }
        });

        cargarMenu();
        // An exception from verParametrosFinca is only printed, and initialization continues with
        // the footer, the shortcut field and the close button.
        try {
            verParametrosFinca();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        actualizarFooterMenu();
        eventoFocusIr();
        btnCerrar.setOnAction(event -> cerrar(event));

        // Cargar configuraciones de la finca
        Platform.runLater(() -> {
            // Imprimir bordes en FOPS e Iniciar Gestación.
            Configuracion configuraImpresionBordes = servicioConfiguracion
                    .obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
                    TipoFincaConfiguracion.BORDES_EN_TABLAS.getCodigo());
            // Each value is stored in static EntradaDatos fields, so every screen sees the
            // configuration of the farm loaded here. The lookups run in order, and a failure on
            // one stops the rest of this block.
            EntradaDatos.BORDES_EN_TABLAS = configuraImpresionBordes.getValorEstandar();

            // Ordenamiento que se muestra en las listas de animales.
            Configuracion ordenamientoAnimales = servicioConfiguracion
                    .obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
                    TipoFincaConfiguracion.LISTAS_ANIMALES_ORDENAMIENTO.getCodigo());
            EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO = ordenamientoAnimales.getValorEstandar();

            // Configuración de identificación de toros.
            Configuracion ordenamientoToros = servicioConfiguracion
                    .obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
                    TipoFincaConfiguracion.LOS_TOROS_SE_IDENTIFICAN_POR.getCodigo());
            EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR = ordenamientoToros.getValorEstandar();

            // Revisión de gestación.
            EspecieParametros especieParametros = servicioEspecieParametros.obtenerTipoEspecieCodigo("Reproductivo",
                    EntradaDatos.FINCA_SELECCIONADA.getIdEspecie(), "DGEST");
            EntradaDatos.GESTACION_ESTANDAR_ESPECIE = especieParametros.getValorEstandar();
            EntradaDatos.GESTACION_ESTANDAR_MAXIMO = especieParametros.getMaximo();
            EntradaDatos.GESTACION_ESTANDAR_MINIMO = especieParametros.getMinimo();
        });

        txtIr.requestFocus();

        // Verificar versión instalada contra la BD
        validarVersion();
    }

    /**
     * Verifica la versión instalada comparándola con la BD y avisa si hay una más reciente.
     */
    public void validarVersion() {
        try {
            // This reads the Implementation-Version attribute of the jar manifest. It is null when
            // the classes are not run from a packaged jar, and then the comparison is skipped.
            String versionSistema = PrincipalControlador.class.getPackage().getImplementationVersion();
            System.out.println("versionSistema = " + versionSistema);

            Version versionActual = servicioVersion.obtenerActual();

            if (versionSistema != null) {
                // At least three dot-separated integer parts are expected. Fewer parts or a
                // non-numeric part throw here, and the catch only writes to stderr, so no warning
                // is shown.
                String[] versionInstalada = versionSistema.split("\\.");

                // Mayor
                if (Integer.valueOf(versionInstalada[0]) < versionActual.getMayor()) {
                    modalUtil.mensajeAdvertencia("Hay una nueva versión de VAMPP. Debe instalar la nueva versión.");
                }
                // Menor
                else if (Integer.valueOf(versionInstalada[1]) < versionActual.getMenor()) {
                    modalUtil.mensajeAdvertencia("Hay una actualización importante de VAMPP. Por favor instale la actualización.");
                }
                // Patch
                if (Integer.valueOf(versionInstalada[2]) < versionActual.getParche()) {
                    // The publication date is shown as day/month/year in the warning text.
                    String fecha = new SimpleDateFormat("dd/MM/yyyy").format(versionActual.getFecha());
                    modalUtil.mensajeAdvertencia("Hay una nueva actualización de VAMPP ("
                            + versionActual.getCodigo() + " del " + fecha + "). Por favor actualice su sistema.");
                }
            }
        } catch (Exception ex) {
            System.err.println("No se pudo leer la versión: " + ex.getMessage());
        }
    }

    public void inicializaComponentes(Usuario usuario, Finca finca) {
        if (fincaObtenida != null) {
            fincaLabel.setText("" + fincaObtenida);
        }
        // Only a LOCAL connection reloads the menu and footer here. The focus listener is added
        // again on every call, so repeated calls stack listeners on txtIr.
        if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("LOCAL")) {
            cargarMenu();
            actualizarFooterMenu();
        }
        eventoFocusIr();
    }

    /**
     * Al perder el foco txtIr, asocia al botón Ir la acción del menú cuyo código se escribió.
     */
    public void eventoFocusIr() {
        txtIr.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> obs, Boolean oldPropertyValue,
                                Boolean newPropertyValue) {
                // The action is bound on focus loss. Clicking btnIr moves focus to the button
                // before its action fires, so the code typed last is the one that runs.
                if (!newPropertyValue) { // Solo reacciona cuando pierde el foco
                    if (txtIr.getText() != null && !txtIr.getText().trim().isEmpty()) {
                        // The code is trimmed and upper-cased. The permission check still compares
                        // ignoring case, so the upper-casing mainly affects the lookup and the log
                        // message.
                        String codigo = txtIr.getText().trim().toUpperCase();

                        // Validar si el código está en la lista de menús permitidos
                        boolean esPermitido = menusPermitidos.stream()
                                .anyMatch(menu -> menu.getCodigo().equalsIgnoreCase(codigo));

                        if (esPermitido) {
                            // Buscar el MenuItem correspondiente
                            MenuItem menuItem = buscarMenuItemPorCodigo(codigo, customMenuItems);
                            if (menuItem != null && menuItem.getActionMethodName() != null) {
                                // Configurar la acción del botón
                                btnIr.setOnAction(event -> invokeMenuAction(menuItem.getActionMethodName()));
                            } else {
                                // Si no hay método asociado, limpiar la acción
                                btnIr.setOnAction(null);
                            }
                        } else {
                            // Si el código no está permitido, limpiar la acción
                            btnIr.setOnAction(null);
                            log.warn("Intento de acceso a menú no permitido: " + codigo);
                        }
                    }

                    try {
                        // This runs on the FX application thread, so the whole UI pauses for 250
                        // ms on every focus loss, including when the field is empty.
                        Thread.sleep(250);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                        log.error("eventoFocusIr - InterruptedException", ex);
                    }
                }
            }
        });
    }

    public void actualizarFooterMenu() {
        // Each label is null-checked because the footer nodes are optional in the loaded FXML.
        if (lblUsuario != null) {
            lblUsuario.setText(EntradaDatos.USUARIO_SISTEMA.getCuenta());
        }
        if (lblFinca != null) {
            lblFinca.setText(EntradaDatos.FINCA_NOMBRE);
        }
        if (lblFecha != null) {
            lblFecha.setText(util.convertirFormatoFecha(EntradaDatos.VALOR_FECHA));
        }
        // The update date is only shown once a farm has been selected.
        if (lblActualizada != null && EntradaDatos.FINCA_SELECCIONADA != null) {
            lblActualizada.setText(util.convertirFormatoFecha(EntradaDatos.FINCA_SELECCIONADA.getFechaActualizacion()));
        }
    }
}
