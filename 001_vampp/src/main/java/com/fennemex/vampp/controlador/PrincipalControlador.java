/*
 * Main-window controller for a JavaFX application. On start-up it sizes the header image, footer
 * image, logo and content area to the window. It then loads the selected finca into the shared
 * EntradaDatos globals, builds a navigation tree filtered by permissions plus quick-access
 * buttons, and shows a parameters view in the central content area. Navigation from tree items,
 * quick buttons or a code typed into txtIr goes through invokeMenuAction: it counts the use under
 * the menu code, then calls a mostrarPantalla… method by reflection. Most screens open as
 * application-modal stages over the main stage, and the side menu collapses while one is open and
 * expands when it hides. Shared state lives in static EntradaDatos fields, the menu lists and the
 * stored contentAreaResizer listener.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.componente.CustomMenuView;
import com.fennemex.vampp.componente.MenuItem;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Botones;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.FrecuenciaUso;
import com.fennemex.vampp.entidad.Mensaje;
import com.fennemex.vampp.entidad.MensajeUsuario;
import com.fennemex.vampp.entidad.Menu;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.entidad.Version;
import com.fennemex.vampp.servicio.ServicioBotones;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioFrecuenciaUso;
import com.fennemex.vampp.servicio.ServicioMensaje;
import com.fennemex.vampp.servicio.ServicioMensajeUsuario;
import com.fennemex.vampp.servicio.ServicioMenu;
import com.fennemex.vampp.servicio.ServicioSesionActiva;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.servicio.ServicioVersion;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrincipalControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);
    @Inject
    private ServicioMenu servicioMenu;
    @Inject
    private ServicioFinca servicioFinca;
    @Inject
    private ServicioUsuarioFinca servicioUsuarioFinca;
    @Inject
    private ServicioBotones servicioBotones;
    @Inject
    private ServicioVersion servicioVersion;
    @Inject
    private ServicioFrecuenciaUso servicioFrecuenciaUso;
    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;

    /**
     * Used by mostrarPantallaParametros to open windows by controller class, with the main stage
     * as parent and a parameter map.
     */
    @Inject
    public VentanaUtil ventanaUtil;
    @Inject
    public CognitoServicio cognitoServicio;

    @Inject
    private ServicioSesionActiva servicioSesionActiva;

    @Inject
    private ServicioMensaje servicioMensaje;

    @Inject
    private ServicioMensajeUsuario servicioMensajeUsuario;

    /**
     * Each get() supplies the FXMLLoader for one load, both for views placed in the content area
     * and for each modal screen built in mostrarPantalla.
     */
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
    @FXML
    private HBox gotoBar;
    // Footer compacto del panel lateral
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
    private Button btnD11;

    @FXML
    private Button btnD21;

    @FXML
    private Button btnD22;

    @FXML
    private Button btnD41;

    @FXML
    private Button btnH11;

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

    // Elementos del encabezado visual
    @FXML
    private ImageView topDecoration;
    @FXML
    private ImageView lowDecoration;
    @FXML
    private ImageView logoVampp;
    @FXML
    private HBox footerHBox;

    /**
     * Buttons that receive menu-name tooltips and are enabled or disabled in cargarMenu.
     * asignarBotones rebuilds it from the quick-access slots that have a stored assignment plus
     * six fixed buttons.
     */
    private List<Button> botones = new ArrayList<>();
    /**
     * Holds every menu from servicioMenu when cargarMenu starts, then has the blocked ones removed
     * there. After cargarMenu it holds only permitted menus, which asignarAccionesBotones relies
     * on for tooltips.
     */
    private List<Menu> menuCompleto = new ArrayList<>();
    /**
     * Copy of the filtered list taken at the end of cargarMenu. The txtIr focus listener checks
     * the typed code against it, case-insensitively, before binding btnIr.
     */
    private List<Menu> menusPermitidos = new ArrayList<>();

    // Lista de items del menú personalizado (necesaria para otros métodos)
    private List<MenuItem> customMenuItems;

    private ImageView view;

    // Listener para redimensionar el área de contenido hasta lowDecoration
    private ChangeListener<Number> contentAreaResizer;

    public static Integer TIPO_BD_CONECT = 0;

    @FXML
    public String salidaMenuTxt = "";

    public Label lblMenuPO = new Label();
    public Label lblMenuPO1 = new Label();

    /**
     * Copy of EntradaDatos.FINCA taken in initialize, before cargarMenu replaces that global with
     * the id of the loaded finca. inicializaComponentes later shows this copy in fincaLabel.
     */
    public Integer fincaObtenida = null;
    /**
     * Created in code rather than injected, so setting its text has no visible effect unless some
     * other code places it in a scene.
     */
    public Label fincaLabel = new Label();

    /**
     * Id of EntradaDatos.USUARIO_SISTEMA captured once in initialize. The quick-button slots and
     * the blocked-menu query use it, while the usage counter and message methods read the global
     * directly.
     */
    public Integer idUsuario;

    /**
     * Order matters. Layout listeners are attached first. Next, cargarMenu fills the finca globals
     * and the menu lists that verParametrosFinca, actualizarFooterMenu and the goto field depend
     * on. Steps that need the Scene or Window are deferred with Platform.runLater, because during
     * loading the nodes are not yet attached to a scene. Version checking runs synchronously and
     * sets EntradaDatos.VERSION_VAMPP, which the deferred pending-messages check then reads.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        Image imagen = new Image("/img/Closed.png");
        this.view = new ImageView(imagen);
        this.view.setFitHeight(30);
        this.view.setPreserveRatio(true);

        // USUARIO_SISTEMA must already be set when this controller loads; if it is null, the getId
        // call on the next line throws a NullPointerException and initialize stops.
        fincaObtenida = EntradaDatos.FINCA;
        this.idUsuario = EntradaDatos.USUARIO_SISTEMA.getId();

        // Registrar este controlador en el root para permitir comunicación desde otros controladores
        Platform.runLater(() -> {
            // Deferred because the loaded root only gets a scene after the caller places it in
            // one. Storing this controller as the root's user data lets other controllers reach it
            // through scene.getRoot().getUserData() and call public methods such as
            // limpiarContenido.
            if (contentArea != null && contentArea.getScene() != null &&
                    contentArea.getScene().getRoot() != null) {
                contentArea.getScene().getRoot().setUserData(this);
            }
        });

        // Inicializar logo VAMPP usando método centralizado de CustomMenuView
        CustomMenuView.initializeVamppLogo(vamppLogoPane);

        // Inicializar botón hamburger usando método centralizado de CustomMenuView
        CustomMenuView.initializeHamburgerButton(btnSidebarToggle);

        // Alinear el menú con el borde superior
        if (sideMenuVBox != null) {
            sideMenuVBox.setPadding(new Insets(28, 0, 0, 0));
        }

        // Configurar ScrollPane usando propiedades bindeadas al contenedor
        if (menuScrollPane != null && sideMenuVBox != null) {
            // Bindear el ancho del scroll pane al ancho del contenedor
            menuScrollPane.prefWidthProperty().bind(sideMenuVBox.widthProperty());

            // Min 0 and an unbounded max let the bound preferred width follow the side box
            // whenever its width changes, including the stage-width bands and the 85 px collapsed
            // width.
            menuScrollPane.setMinWidth(0);
            menuScrollPane.setMaxWidth(Double.MAX_VALUE);
        }

        // Configurar topDecoration con alturas específicas
        if (contentArea != null && topDecoration != null && contentArea.getParent() instanceof StackPane) {
            // This block and the footer, logo and content-area blocks below only run when
            // contentArea's direct parent is a StackPane. All four size themselves against that
            // same container, so a different parent in the FXML silently skips all of them.
            StackPane container = (StackPane) contentArea.getParent();

            // El ancho siempre se ajusta usando fitWidth y bind
            topDecoration.fitWidthProperty().bind(container.widthProperty());

            // Definir alturas mínimas y base
            final double BASE_WIDTH = 1920.0;      // Ancho base para escalar
            final double BASE_HEIGHT = 200.0;      // Altura base cuando root es 1920x1080
            final double MIN_WIDTH = 1280.0;       // Ancho mínimo de root
            final double MIN_HEIGHT = 100.0;       // Altura mínima cuando root es <= 1280

            // Función para calcular la altura basada en el ancho del container
            container.widthProperty().addListener((obs, oldWidth, newWidth) -> {
                // Header height rule: below 1280 px it is 100. From 1280 to 1920 it rises
                // linearly; for example, 1600 gives ratio 320 / 640 = 0.5 and height 100 + 0.5 ×
                // 100 = 150. Above 1920 it scales with the width; for example, 2400 gives 200 ×
                // 1.25 = 250. The image width itself follows the container through the fitWidth
                // binding.
                double width = newWidth.doubleValue();
                double calculatedHeight;

                if (width < MIN_WIDTH) {
                    // Si es <= 1280: altura = mínima
                    calculatedHeight = MIN_HEIGHT;
                    topDecoration.setFitHeight(calculatedHeight);
                } else if (width <= BASE_WIDTH) {
                    // Si es > mínimo y <= 1920: interpolación lineal entre MIN_HEIGHT y BASE_HEIGHT
                    double ratio = (width - MIN_WIDTH) / (BASE_WIDTH - MIN_WIDTH);
                    calculatedHeight = MIN_HEIGHT + (ratio * (BASE_HEIGHT - MIN_HEIGHT));
                    topDecoration.setFitHeight(calculatedHeight);
                } else {
                    // Si es > 1920: interpolación lineal con factor de escala del ancho
                    double scaleFactor = width / BASE_WIDTH;
                    calculatedHeight = BASE_HEIGHT * scaleFactor;
                    topDecoration.setFitHeight(calculatedHeight);
                }
            });

            // Establecer la altura inicial basada en el ancho actual del container
            double initialWidth = container.getWidth();
            // Seeds the height from the current width, because the listener only reacts to later
            // changes. A container still 0 px wide at this point falls in the first branch and
            // gets 100; widths above 1920 get a flat 200 here.
            double initialHeight;

            if (initialWidth < MIN_WIDTH) {
                initialHeight = MIN_HEIGHT;
            } else if (initialWidth <= BASE_WIDTH) {
                double ratio = (initialWidth - MIN_WIDTH) / (BASE_WIDTH - MIN_WIDTH);
                initialHeight = MIN_HEIGHT + (ratio * (BASE_HEIGHT - MIN_HEIGHT));
            } else {
                initialHeight = BASE_HEIGHT;
            }

            topDecoration.setFitHeight(initialHeight);
        }

        // Configurar lowDecoration con alturas específicas
        if (lowDecoration != null && contentArea != null && contentArea.getParent() instanceof StackPane) {
            StackPane mainContainer = (StackPane) contentArea.getParent();

            // El ancho siempre se ajusta usando fitWidth y bind
            lowDecoration.fitWidthProperty().bind(mainContainer.widthProperty());

            // Definir alturas mínimas y base
            final double BASE_WIDTH = 1920.0;      // Ancho base para escalar
            final double BASE_HEIGHT = 200.0;      // Altura base cuando root es 1920x1080
            final double MIN_WIDTH = 1280.0;       // Ancho mínimo de root
            final double MIN_HEIGHT = 300.0;       // Altura mínima cuando root es <= 1280 (200 + 100)

            // Función para calcular la altura basada en el ancho del container
            ChangeListener<Number> lowDecorationUpdater = (obs, oldVal, newVal) -> {
                // Reads width and height from the container instead of the changed value, so one
                // listener can serve both properties and the runLater call with null arguments.
                // Between 1280 and 1920 the height falls from 300 to 200; for example, 1600 gives
                // 300 − 0.5 × 100 = 250. Below 1280 it is 300, and above 1920 it is 200 × width /
                // 1920 but never under 300.
                double width = mainContainer.getWidth();
                double containerHeight = mainContainer.getHeight();
                double calculatedHeight;

                if (width < MIN_WIDTH) {
                    // Si es <= 1280: altura = mínima
                    calculatedHeight = MIN_HEIGHT;
                    lowDecoration.setFitHeight(calculatedHeight);
                } else if (width <= BASE_WIDTH) {
                    // Si es > mínimo y <= 1920: interpolación lineal entre MIN_HEIGHT y BASE_HEIGHT
                    double ratio = (width - MIN_WIDTH) / (BASE_WIDTH - MIN_WIDTH);
                    calculatedHeight = MIN_HEIGHT + (ratio * (BASE_HEIGHT - MIN_HEIGHT));
                    lowDecoration.setFitHeight(calculatedHeight);
                } else {
                    // Si es > 1920: escalar con el factor del ancho, sin bajar de la altura mínima
                    double scaleFactor = width / BASE_WIDTH;
                    calculatedHeight = Math.max(BASE_HEIGHT * scaleFactor, MIN_HEIGHT);
                    lowDecoration.setFitHeight(calculatedHeight);
                }

                // Posicionar lowDecoration en la parte inferior
                // TranslateY positivo mueve hacia abajo
                double translateY = containerHeight - calculatedHeight;
                // Moves the image down so its bottom meets the container's bottom edge; for
                // example, a 900 px container with a 250 px image gives translateY 650.
                // contentAreaResizer later measures from the same difference.
                lowDecoration.setTranslateY(translateY);
            };

            // Listeners para ancho y altura del container
            mainContainer.widthProperty().addListener(lowDecorationUpdater);
            // Height changes must also re-run it because translateY depends on the container
            // height. The first run is deferred to the next pulse so the container has its
            // laid-out size; passing nulls is fine since the listener ignores its arguments.
            mainContainer.heightProperty().addListener(lowDecorationUpdater);

            // Establecer valores iniciales usando runLater para asegurar que el container tenga tamaño
            Platform.runLater(() -> lowDecorationUpdater.changed(null, null, null));
        }

        // Configurar logoVampp para ajustarse proporcionalmente al ancho del root
        if (logoVampp != null && contentArea != null && topDecoration != null && contentArea.getParent() instanceof StackPane) {
            StackPane mainContainer = (StackPane) contentArea.getParent();

            // Definir anchos mínimos y base
            final double MIN_VISIBLE_WIDTH = 800.0;  // Ancho de root donde empieza a verse el logo
            final double BASE_WIDTH = 1920.0;        // Ancho de diseño para escalado
            final double MIN_LOGO_WIDTH = 450.0;     // Ancho mínimo del logo (150 * 3)
            final double BASE_LOGO_WIDTH = 750.0;    // Ancho base del logo (250 * 3)
            final double MAX_LOGO_WIDTH = 1050.0;    // Ancho máximo del logo (350 * 3)

            // Función para calcular el ancho del logo proporcional a mainContainer
            mainContainer.widthProperty().addListener((obs, oldWidth, newWidth) -> {
                // Logo width: up to 1920 it is interpolated from 450 at 800 px to 750 at 1920; for
                // example, 1360 gives ratio 0.5 and width 600. Below 800 the ratio turns negative
                // and the width drops under 450. Above 1920 it grows with the width but is capped
                // at 1050; for example, 2400 gives 937.5. translateX then centres it, as in (1360
                // − 600) / 2 = 380.
                double containerWidth = newWidth.doubleValue();
                double logoWidth;

                if (containerWidth <= BASE_WIDTH) {
                    // Si el container es <= 1920: escalar proporcionalmente entre 450 y 750 (300px)
                    double ratio = (containerWidth - MIN_VISIBLE_WIDTH) / (BASE_WIDTH - MIN_VISIBLE_WIDTH);

                    // Interpolación lineal entre MIN_LOGO_WIDTH y BASE_LOGO_WIDTH
                    logoWidth = MIN_LOGO_WIDTH + (ratio * (BASE_LOGO_WIDTH - MIN_LOGO_WIDTH));

                    logoVampp.setFitWidth(logoWidth);
                } else {
                    // Si el container > 1920: escalar hasta máximo 1050px
                    double scaleFactor = containerWidth / BASE_WIDTH;
                    logoWidth = Math.min(BASE_LOGO_WIDTH * scaleFactor, MAX_LOGO_WIDTH);
                    logoVampp.setFitWidth(logoWidth);
                }

                // Posicionar el logo horizontalmente centrado
                double translateX = (containerWidth - logoWidth) / 2.0;
                logoVampp.setTranslateX(translateX);
            });

            // Establecer el ancho y posición inicial del logo basado en el ancho actual
            double initialWidth = mainContainer.getWidth();
            // Same rule applied once to the current width, since the listener only reacts to later
            // width changes; without it the logo keeps its FXML size until the window is first
            // resized.
            double initialLogoWidth;
            double initialTranslateX;

            // Calcular ancho del logo según el tamaño inicial
            if (initialWidth <= BASE_WIDTH) {
                double ratio = (initialWidth - MIN_VISIBLE_WIDTH) / (BASE_WIDTH - MIN_VISIBLE_WIDTH);
                initialLogoWidth = MIN_LOGO_WIDTH + (ratio * (BASE_LOGO_WIDTH - MIN_LOGO_WIDTH));
                logoVampp.setFitWidth(initialLogoWidth);
            } else {
                double scaleFactor = initialWidth / BASE_WIDTH;
                initialLogoWidth = Math.min(BASE_LOGO_WIDTH * scaleFactor, MAX_LOGO_WIDTH);
                logoVampp.setFitWidth(initialLogoWidth);
            }

            initialTranslateX = (initialWidth - initialLogoWidth) / 2.0;
            logoVampp.setTranslateX(initialTranslateX);

            // Listener para la altura del topDecoration
            topDecoration.fitHeightProperty().addListener((obs, oldHeight, newHeight) -> {
                // Keeps the logo 20 px below the header image whenever that image's fitHeight
                // changes; for example, a 150 px header puts the logo at y = 170. The logo's
                // translateY in turn triggers contentAreaResizer.
                double decorationHeight = newHeight.doubleValue();
                // Ubicar el logo justo debajo del decoration image + 20px
                double translateY = decorationHeight + 20.0;
                logoVampp.setTranslateY(translateY);
            });

            // Establecer la posición inicial del logo basado en la altura inicial del decoration
            Platform.runLater(() -> {
                // Covers a header height that was set before this listener was attached. A
                // fitHeight of 0 or less leaves the logo's translateY untouched.
                double initialDecorationHeight = topDecoration.getFitHeight();
                if (initialDecorationHeight > 0) {
                    double translateY = initialDecorationHeight + 20.0;
                    logoVampp.setTranslateY(translateY);
                }
            });
        }

        // Configurar el área de contenido para que se ajuste hasta el lowDecoration
        if (contentArea != null && logoVampp != null && lowDecoration != null && contentArea.getParent() instanceof StackPane) {
            // contentAreaResizer places the content area between the logo's bottom (or a 10 px top
            // margin when the logo is hidden) and a point inside the footer image, and shows or
            // hides the logo. It is kept in a field so mostrarVistaEnContenido, limpiarContenido
            // and the children listener can re-run it with null arguments.
            StackPane mainContainer = (StackPane) contentArea.getParent();

            // Función para ajustar contentArea hasta una parte del lowDecoration
            contentAreaResizer = (obs, oldVal, newVal) -> {
                // Calcular la posición real del lowDecoration
                double mainContainerHeight = mainContainer.getHeight();
                double mainContainerWidth = mainContainer.getWidth();
                // The window size stays 0 until the scene has a window. Until then, any content
                // present counts as a narrow, short window and hides the logo.
                double windowWidth = 0;
                double windowHeight = 0;
                if (mainContainer.getScene() != null && mainContainer.getScene().getWindow() != null) {
                    windowWidth = mainContainer.getScene().getWindow().getWidth();
                    windowHeight = mainContainer.getScene().getWindow().getHeight();
                }
                boolean hasContent = contentArea.getChildren().size() > 0;

                // Logo visibility: an empty content area always shows it. With content, windows
                // narrower than 1200 need a height over 1106, and wider ones a height over 999.
                // For example, a 1300 × 1000 window shows the logo, while a 1100 × 1000 window
                // hides it.
                boolean shouldShowLogo;

                // Si el área de contenido está vacía, siempre mostrar el logo
                if (!hasContent) {
                    shouldShowLogo = true;
                } else if (windowWidth < 1200) {
                    // De lo contrario, validar primero el ancho y luego la altura
                    shouldShowLogo = windowHeight > 1106;
                } else {
                    // De lo contrario, solo verificar la altura
                    shouldShowLogo = windowHeight > 999;
                }

                double logoBottom;

                if (!shouldShowLogo) {
                    // Ocultar el logo cuando la altura de la ventana es muy pequeña
                    logoVampp.setVisible(false);
                    // With the logo hidden the content starts 10 px below the container's top;
                    // otherwise it starts at the logo's translateY plus its fitHeight.
                    logoBottom = 10.0;
                } else {
                    logoVampp.setVisible(true);

                    // Obtener la altura del logo (fitHeight)
                    double logoHeight = logoVampp.getFitHeight();

                    // Si fitHeight no está establecido, usar 0
                    if (logoHeight <= 0) {
                        logoHeight = 0;
                    }

                    // La posición inferior del logo = posición superior + altura
                    logoBottom = logoVampp.getTranslateY() + logoHeight;
                }

                // Example: container 1000 px high, footer image 250 px, logo bottom 170. The
                // footer starts at 750 and the content ends at 750 + 250 × 0.5 = 875, so the
                // content area gets translateY 170 and a max and preferred height of 705.
                double lowDecorationHeight = lowDecoration.getFitHeight();
                double percentage;

                // The content ends part of the way into the footer image: 50 % of the image height
                // for containers of 911 px or more, 40 % from 800 to 910, otherwise 75 %.
                if (mainContainerHeight >= 911) {
                    percentage = 0.5; // 50%
                } else if (mainContainerHeight >= 800) {
                    percentage = 0.4; // 40%
                } else {
                    percentage = 0.75; // 75%
                }

                // Calcular la posición Y del lowDecoration
                double lowDecorationStartY = mainContainerHeight - lowDecorationHeight;

                // Calcular el porcentaje específico de la altura del lowDecoration (donde termina el contenido)
                double contentEndPoint = lowDecorationStartY + (lowDecorationHeight * percentage);

                // El área de contenido debe terminar en contentEndPoint
                double availableHeight = contentEndPoint - logoBottom;

                // Posicionar contentArea después del logo o del borde superior
                contentArea.setTranslateY(logoBottom);

                // Ajustar altura del contentArea
                contentArea.setMaxHeight(availableHeight);
                contentArea.setPrefHeight(availableHeight);
            };

            // Listeners para ajustar contentArea cuando cambia el tamaño
            mainContainer.widthProperty().addListener(contentAreaResizer);
            // Every input of the calculation re-runs it: container width and height, logo position
            // and height, and footer image height. Window size changes reach it only through the
            // container's size.
            mainContainer.heightProperty().addListener(contentAreaResizer);
            logoVampp.translateYProperty().addListener(contentAreaResizer);
            logoVampp.fitHeightProperty().addListener(contentAreaResizer);
            lowDecoration.fitHeightProperty().addListener(contentAreaResizer);

            // Listener para cuando el contenido dentro del contentArea cambia
            contentArea.getChildren().addListener((ListChangeListener<Node>) change -> {
                // Cuando el contenido cambia, revalidar si se debe mostrar el logo

                // Ejecutar en el siguiente ciclo para asegurar que los cambios estén completos
                Platform.runLater(() -> {
                    // Deferred to the next pulse so the child-list change and the layout it causes
                    // are complete before hasContent and the sizes are measured.
                    if (contentAreaResizer != null) {
                        contentAreaResizer.changed(null, null, null);
                    }
                });
            });

            // Establecer tamaño inicial usando runLater
            Platform.runLater(() -> contentAreaResizer.changed(null, null, null));
        }

        // Configurar el ScrollPane del menú
        if (menuScrollPane != null) {
            // Configurar política de scroll de forma robusta
            menuScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
            menuScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
            menuScrollPane.setPadding(Insets.EMPTY);
            menuScrollPane.setStyle(
                    "-fx-padding: 0;" +
                            "-fx-background-insets: 0;" +
                            "-fx-border-insets: 0;" +
                            "-fx-background-radius: 0;" +
                            "-fx-border-radius: 0;"
            );
        }

        // Configurar el sideMenu con ancho fijo (sin animación)
        if (customMenuView != null) {
            // Ancho fijo del sideMenu
            customMenuView.setPrefWidth(330);
            // Equal preferred, minimum and maximum widths pin the menu so layout cannot stretch or
            // shrink it. The stage-width listener and expandirSidebar later replace all three
            // together.
            customMenuView.setMinWidth(330);
            customMenuView.setMaxWidth(330);
        }

        // Configurar el Stage cuando la escena esté lista
        Platform.runLater(() -> {
            if (contentArea != null && contentArea.getScene() != null &&
                    contentArea.getScene().getWindow() != null) {
                // Needs the Window, which exists only after the root is placed in a shown scene,
                // hence the deferral; the cast assumes the window is a Stage.
                Stage mainStage = (Stage) contentArea.getScene().getWindow();

                // Configurar el tamaño mínimo del Stage
                mainStage.setMinWidth(890);
                mainStage.setMinHeight(542);

                // Listener para ajustar el ancho del sideMenu cuando no está colapsado
                if (sideMenuVBox != null) {
                    mainStage.widthProperty().addListener((obs, oldWidth, newWidth) -> {
                        double width = newWidth.doubleValue();
                        // Side menu width by stage width: under 1000 gives 200, under 1200 gives
                        // 250, under 1400 gives 280, otherwise 330; for example, 1250 gives 280. A
                        // preferred width under 200 means collapsed (colapsarSidebar sets 85), and
                        // then nothing changes, so the collapsed state survives resizing.
                        // expandirSidebar uses the same bands.
                        boolean isCollapsed = sideMenuVBox.getPrefWidth() < 200;

                        // Solo ajustar el ancho si no está colapsado
                        if (!isCollapsed) {
                            if (width < 1000) {
                                // Stage width < 1000: ancho mínimo del sideMenu
                                sideMenuVBox.setPrefWidth(200);
                                if (customMenuView != null) {
                                    customMenuView.setPrefWidth(200);
                                    customMenuView.setMinWidth(200);
                                    customMenuView.setMaxWidth(200);
                                }
                            } else if (width < 1200) {
                                // Stage width entre 1000 y 1200: ancho intermedio
                                sideMenuVBox.setPrefWidth(250);
                                if (customMenuView != null) {
                                    customMenuView.setPrefWidth(250);
                                    customMenuView.setMinWidth(250);
                                    customMenuView.setMaxWidth(250);
                                }
                            } else if (width < 1400) {
                                // Stage width entre 1200 y 1400: ancho medio
                                sideMenuVBox.setPrefWidth(280);
                                if (customMenuView != null) {
                                    customMenuView.setPrefWidth(280);
                                    customMenuView.setMinWidth(280);
                                    customMenuView.setMaxWidth(280);
                                }
                            } else {
                                // Stage width >= 1400: ancho por defecto
                                sideMenuVBox.setPrefWidth(330);
                                if (customMenuView != null) {
                                    customMenuView.setPrefWidth(330);
                                    customMenuView.setMinWidth(330);
                                    customMenuView.setMaxWidth(330);
                                }
                            }
                        }
                    });
                }
            }
        });

        // cargarMenu must run before verParametrosFinca and actualizarFooterMenu because it loads
        // the finca and fills FINCA_SELECCIONADA, FINCA_NOMBRE and the menu lists they use. An
        // exception thrown by cargarMenu is not caught here and ends initialize early.
        cargarMenu();
        try {
            // A failing parameters view is printed and stored through util.guardarError, so the
            // rest of the main window still initializes.
            verParametrosFinca();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
        this.actualizarFooterMenu();
        eventoFocusIr();
        this.btnCerrar.setOnAction(event -> cerrar(event));

        // Aplicar las opciones de configuración cuando todo esté inicializado
        Platform.runLater(() -> util.actualizarOpcionesConfiguracion());

        // Puts the cursor in the goto field so a menu code can be typed at once; the focus
        // listener from eventoFocusIr binds btnIr when the field loses focus.
        txtIr.requestFocus();

        // Runs before the deferred message check because it stores the current version code in
        // EntradaDatos.VERSION_VAMPP, which that check passes to the pending-message query.
        validarVersion();
        Platform.runLater(this::validarMensajesPendientes);
    }

    /**
     * Compares the installed version, read from the package's Implementation-Version manifest
     * attribute, with the latest record from servicioVersion. When the manifest has no such
     * attribute, getImplementationVersion returns null and only VERSION_VAMPP is set. A version
     * string with fewer than three dot-separated parts, or with a non-numeric part, throws inside
     * the try; the error is stored and printed.
     */
    public void validarVersion() {
        try {
            String versionSistema = PrincipalControlador.class.getPackage().getImplementationVersion();
            System.out.println("versionSistema = " + versionSistema);
            Version versionActual = servicioVersion.obtenerActual();
            EntradaDatos.VERSION_VAMPP = versionActual.getCodigo();
            if (versionSistema != null) {
                // Formato esperado: mayor.menor.parche (ejemplo: 1.2.3)
                String[] versionInstalada = versionSistema.split("\\.");
                // A lower major number shows the install warning; otherwise a lower minor number
                // shows the update warning. For example, installed 1.2.3 against a record of 1.3.5
                // fails the major test, passes the minor test and shows the update warning.
                if (Integer.valueOf(versionInstalada[0]) < versionActual.getMayor()) {
                    modalUtil.mensajeAdvertencia("Hay una nueva versión de VAMPP. Debe instalar la nueva versión.");
                } else if (Integer.valueOf(versionInstalada[1]) < versionActual.getMenor()) {
                    modalUtil.mensajeAdvertencia("Hay una actualización importante de VAMPP. Por favor instale la actualización.");
                }
                // Checked outside the major/minor chain, so a patch warning can follow one of
                // them: 1.2.3 against 1.3.5 also shows this message, with the record's code and
                // date formatted as dd/MM/yyyy.
                if (Integer.valueOf(versionInstalada[2]) < versionActual.getParche()) {
                    String fecha = new SimpleDateFormat("dd/MM/yyyy").format(versionActual.getFecha());
                    modalUtil.mensajeAdvertencia("Hay una nueva actualización de VAMPP (" + versionActual.getCodigo() + " del " + fecha + "). Por favor actualice su sistema.");
                }
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            System.err.println("No se pudo leer la versión: " + ex.getMessage());
        }
    }

    /**
     * Fetches pending messages for the current user and version code and shows them one at a time.
     * After each message it saves a MensajeUsuario with the message id, the user id and the
     * display time. An exception on any message stops the remaining ones; it is stored through
     * util.guardarError.
     */
    public void validarMensajesPendientes() {
        try {
            List<Mensaje> mensajes = servicioMensaje.obtenerPendientes(EntradaDatos.USUARIO_SISTEMA.getId(), EntradaDatos.VERSION_VAMPP);
            if (mensajes != null && !mensajes.isEmpty()) {
                for (Mensaje mensaje : mensajes) {
                    // Only the exact type string "Advertencia" maps to a WARNING alert; any other
                    // type gets INFORMATION. The type is also passed through as the second
                    // argument.
                    modalUtil.mensaje(mensaje.getTitulo(), mensaje.getTipo(), mensaje.getMensaje(), mensaje.getTipo().equals("Advertencia")
                            ? Alert.AlertType.WARNING
                            : Alert.AlertType.INFORMATION);
                    MensajeUsuario mensajeUsuario = new MensajeUsuario();
                    mensajeUsuario.setIdMensaje(mensaje.getId());
                    mensajeUsuario.setIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
                    mensajeUsuario.setFechaMostrado(LocalDateTime.now());
                    servicioMensajeUsuario.guardar(mensajeUsuario);
                }
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            System.err.println("No se pudo leer la versión: " + ex.getMessage());
        }
    }

    /**
     * Writes the id captured in initialize into fincaLabel, not the current EntradaDatos.FINCA. It
     * reloads the menu and footer only when TIPO_CONEXION_BD equals LOCAL, compared
     * case-insensitively. Each call to eventoFocusIr registers another focus listener on txtIr.
     */
    public void inicializaComponentes(final Usuario usuario, final Finca finca) {
        if (fincaObtenida != null) {
            this.fincaLabel.setText(fincaObtenida + "");
        }
        if (EntradaDatos.TIPO_CONEXION_BD.equalsIgnoreCase("LOCAL")) {
            cargarMenu();
            actualizarFooterMenu();
        }
        eventoFocusIr();

    }

    /**
     * Binds btnIr when txtIr loses focus. The trimmed, upper-cased text must match a permitted
     * menu code; the tree item with that code then supplies the method btnIr invokes on click. For
     * example, typing " d21 " binds btnIr to the D21 screen when D21 is permitted. A blocked or
     * unknown code, or an item without a method name, clears btnIr's action; blank text leaves the
     * previous action in place.
     */
    public void eventoFocusIr() {

        this.txtIr.focusedProperty().addListener(new ChangeListener<Boolean>() {
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
                                Boolean newPropertyValue) {
                if (!newPropertyValue) {

                    if (txtIr.getText() != null && !txtIr.getText().trim().isEmpty()) {
                        String codigo = txtIr.getText().trim().toUpperCase();
                        // Validar si el código está permitido
                        boolean esPermitido = menusPermitidos.stream()
                                .anyMatch(menu -> menu.getCodigo().equalsIgnoreCase(codigo));

                        if (esPermitido) {
                            // The tree lookup compares codes exactly, which is why the text was
                            // upper-cased; every code in buildCustomMenuItems is upper case.
                            MenuItem menuItem = buscarMenuItemPorCodigo(codigo, customMenuItems);
                            if (menuItem != null && menuItem.getActionMethodName() != null) {
                                btnIr.setOnAction(event -> invokeMenuAction(menuItem.getActionMethodName(), menuItem.getCode()));
                            } else {
                                btnIr.setOnAction(null);
                            }
                        } else {
                            btnIr.setOnAction(null);
                            log.warn("Intento de acceso a menú no permitido: " + codigo);
                        }
                    }

                    try {
                        // Pauses the thread that delivered the focus change for 250 ms after each
                        // focus loss, whether or not a code was bound.
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        log.error("eventoFocusIr - InterruptedException", e);
                    }
                }
            }
        });
    }

    // Método para actualizar el footer del menú
    public void actualizarFooterMenu() {
        // Actualizar labels del footer

        if (lblUsuario != null) {
            // Each label is written only if the FXML injected it. The values come from
            // EntradaDatos globals, so cargarMenu must have run first for the finca name; the
            // last-update date is skipped while no finca is selected, and the dates are formatted
            // through util.convertirFormatoFecha.
            lblUsuario.setText(EntradaDatos.USUARIO_SISTEMA.getCuenta());
        }
        if (lblFinca != null) {
            lblFinca.setText(EntradaDatos.FINCA_NOMBRE);
        }
        if (lblFecha != null) {
            lblFecha.setText(util.convertirFormatoFecha(EntradaDatos.VALOR_FECHA));
        }

        if (lblActualizada != null && EntradaDatos.FINCA_SELECCIONADA != null) {
            lblActualizada.setText(util.convertirFormatoFecha(EntradaDatos.FINCA_SELECCIONADA.getFechaActualizacion()));
        }

    }

    /**
     * Loads the finca with id EntradaDatos.FINCA, copies its id, name and number into the globals,
     * and works out which menus this user may use. The blocked list comes from servicioMenu, based
     * on the user, the finca type and the user's access type on that finca. Blocked menus are
     * removed from menuCompleto, their buttons are disabled, and the tree is rebuilt with their
     * codes marked restricted. This runs at start-up, after a finca change and on LOCAL
     * re-initialization.
     */
    public void cargarMenu() {
        // Precondition: servicioFinca must return a finca for this id, and the user must have a
        // UsuarioFinca for that finca, because both results are dereferenced directly.
        Finca finca = this.servicioFinca.obtener(EntradaDatos.FINCA);
        EntradaDatos.FINCA_SELECCIONADA = finca;
        EntradaDatos.FINCA = finca.getId();
        EntradaDatos.FINCA_NOMBRE = finca.getNombre();
        EntradaDatos.FINCA_NUMERO = finca.getNumero();
        UsuarioFinca usuarioFinca = servicioUsuarioFinca.obtenerUsuarioFinca(EntradaDatos.USUARIO_SISTEMA.getId(), finca.getId());
        menuCompleto = servicioMenu.obtenerMenus();
        List<Menu> menuBloqueados = servicioMenu.bloqueados(idUsuario, finca.getTipo(), usuarioFinca.getTipoAcceso());

        // A2 is added to the blocked list whenever menuCompleto contains it, regardless of what
        // servicioMenu.bloqueados returns. As a blocked code it disables matching buttons, is
        // restricted in the tree and fails the goto check.
        Optional<Menu> menuRespaldo = menuCompleto.stream().filter(m -> m.getCodigo().equals("A2")).findFirst();

        if (menuRespaldo.isPresent()) {
            menuBloqueados.add(menuRespaldo.get());
        }

        // asignarBotones runs first so the quick buttons carry their menu codes as ids before
        // tooltips and enabling are applied. The tooltip loop that follows runs before blocked
        // menus are removed, so disabled buttons still get their names.
        asignarBotones();
        // Asignar tooltips a los botones
        for (Menu elemento : menuCompleto) {
            for (Button boton : botones) {
                if (boton != null && elemento.getCodigo().equals(boton.getId())) {
                    boton.setTooltip(new Tooltip(elemento.getNombre()));
                }
            }
        }
        if (menuBloqueados != null) {
            for (Menu x : menuBloqueados) {
                // contains and remove rely on Menu.equals, and remove drops only the first equal
                // element from menuCompleto.
                if (menuCompleto.contains(x)) {
                    menuCompleto.remove(x);
                }
            }
        }
        // Guardar en campo de clase para uso posterior
        this.menusPermitidos = new ArrayList<>(menuCompleto);
        // Bloquear o desbloquear botones
        for (Button b : botones) {
            // Every button is re-enabled first, so a menu unblocked after a finca change becomes
            // usable again. A button is then disabled when its id equals a blocked code or equals
            // "btn" plus that code, so both a quick button whose id is D21 and the fixed button
            // btnD21 match D21.
            if (b != null && b.getId() != null) {
                b.setDisable(false); // Habilitar por defecto
                if (menuBloqueados != null && !menuBloqueados.isEmpty()) {
                    Boolean encontrado = menuBloqueados.stream()
                            .filter(o -> o.getCodigo().equals(b.getId()) || ("btn" + o.getCodigo()).equals(b.getId()))
                            .findFirst()
                            .isPresent();
                    if (encontrado) {
                        b.setDisable(true);
                    }
                }
            }
        }

        // Reconstruir el menú personalizado con los códigos restringidos
        if (customMenuView != null) {
            // Cleared first so a restriction list from an earlier call does not survive when
            // nothing is blocked now.
            customMenuView.setRestrictedCodes(null);
            if (menuBloqueados != null && !menuBloqueados.isEmpty()) {
                List<String> restrictedCodes = menuBloqueados.stream().map(Menu::getCodigo).collect(Collectors.toList());
                customMenuView.setRestrictedCodes(restrictedCodes);
            }

            // The tree is rebuilt on every call, after the view's restricted codes are set. The
            // same tree is kept in customMenuItems for the goto field and the quick-button
            // lookups, and it reflects the license check inside buildCustomMenuItems.
            customMenuItems = buildCustomMenuItems();
            customMenuView.buildMenu(customMenuItems);
            // Tree clicks go through invokeMenuAction, which counts the use under the item's code,
            // collapses the side menu and calls the named method.
            customMenuView.setOnAction(item -> {
                invokeMenuAction(item.getActionMethodName(), item.getCode());
            });
        }

        // Asignar acciones a los botones según los items del menú
        asignarAccionesBotones();
    }

    // Método auxiliar para buscar un MenuItem por código
    private MenuItem buscarMenuItemPorCodigo(String codigo, List<MenuItem> items) {
        // Depth-first search in list order that returns the first item whose code equals the
        // argument exactly. Group items are checked too, then searched into. It returns null for a
        // null code, a null list or no match, and a leaf's null child list ends that branch
        // through the same null check.
        if (items == null || codigo == null) {
            return null;
        }

        for (MenuItem item : items) {
            if (codigo.equals(item.getCode())) {
                return item;
            }
            // Buscar recursivamente en los hijos
            MenuItem found = buscarMenuItemPorCodigo(codigo, item.getChildren());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Rebuilds botones. For each of the five quick-button slots it asks servicioBotones for the
     * user's assignment and, when one exists, uses its menu code as the button id and adds the
     * button; an empty slot gets a null id and is left out. Six fixed buttons are always appended;
     * btnA5, btnZ1 and btnIr are not, so cargarMenu never enables or disables them.
     */
    private void asignarBotones() {
        this.botones = new ArrayList<>();
        Botones boton = this.servicioBotones.obtener(1, this.idUsuario);
        if (boton != null) {
            // The id doubles as the menu code: the tooltip loop, the blocking check and
            // asignarAccionesBotones all read it back from the button.
            this.btnUno.setId(boton.getMenu());
            this.botones.add(this.btnUno);
        } else {
            this.btnUno.setId(null);
        }
        boton = this.servicioBotones.obtener(2, this.idUsuario);
        if (boton != null) {
            this.btnDos.setId(boton.getMenu());
            this.botones.add(this.btnDos);
        } else {
            this.btnDos.setId(null);
        }
        boton = this.servicioBotones.obtener(3, this.idUsuario);
        if (boton != null) {
            this.btnTres.setId(boton.getMenu());
            this.botones.add(this.btnTres);
        } else {
            this.btnTres.setId(null);
        }
        boton = this.servicioBotones.obtener(4, this.idUsuario);
        if (boton != null) {
            this.btnCuatro.setId(boton.getMenu());
            this.botones.add(this.btnCuatro);
        } else {
            this.btnCuatro.setId(null);
        }

        boton = this.servicioBotones.obtener(5, this.idUsuario);
        if (boton != null) {
            this.btnCinco.setId(boton.getMenu());
            this.botones.add(this.btnCinco);
        } else {
            this.btnCinco.setId(null);
        }
        // The fixed buttons keep the ids FXMLLoader took from their fx:id, such as btnD21, which
        // is why the blocking check also tries "btn" plus the code.
        this.botones.add(this.btnD11);
        this.botones.add(this.btnD21);
        this.botones.add(this.btnD22);
        this.botones.add(this.btnD41);
        this.botones.add(this.btnD52);
        this.botones.add(this.btnH11);
    }

    /**
     * Does nothing until cargarMenu has built customMenuItems. Each quick button whose id holds a
     * code is bound to invokeMenuAction for the matching tree item, and its tooltip is set from
     * menuCompleto. Reached from cargarMenu, that list holds only permitted menus, so a blocked
     * quick button keeps the tooltip from the earlier loop. A code absent from the tree leaves the
     * button's previous action.
     */
    private void asignarAccionesBotones() {
        if (customMenuItems == null) {
            System.err.println("customMenuItems no inicializado");
            return;
        }

        List<Button> botonesRapidos = Arrays.asList(btnUno, btnDos, btnTres, btnCuatro, btnCinco);

        for (Button boton : botonesRapidos) {
            if (boton != null && boton.getId() != null && !boton.getId().isEmpty()) {
                String codigoMenu = boton.getId();

                // Buscar el MenuItem correspondiente al código
                MenuItem menuItem = buscarMenuItemPorCodigo(codigoMenu, customMenuItems);

                if (menuItem != null && menuItem.getActionMethodName() != null) {
                    // Asignar el método directamente
                    final String nombreMetodo = menuItem.getActionMethodName(); // Variable final necesaria para lambda
                    boton.setOnAction(event -> invokeMenuAction(nombreMetodo, menuItem.getCode()));

                    // Buscar la descripción en menuCompleto para el tooltip
                    for (Menu elemento : menuCompleto) {
                        if (elemento.getCodigo().equals(codigoMenu)) {
                            boton.setTooltip(new Tooltip(elemento.getNombre()));
                            break;
                        }
                    }
                } else {
                    System.err.println("No se encontró MenuItem para el código: " + codigoMenu);
                }
            }
        }
    }

    /**
     * Builds the fixed navigation tree. Leaves take a label, the name of a method of this class
     * and a menu code. invokeMenuAction looks the name up by reflection, so it must match a method
     * declared here exactly, including case and accents, and that method must take no arguments or
     * one ActionEvent. The code is what permissions, usage counts, quick buttons and the goto
     * field match against.
     */
    private List<MenuItem> buildCustomMenuItems() {
        List<MenuItem> rootItems = new ArrayList<>();

        // ====== ARCHIVO ======
        MenuItem archivoMenu = new MenuItem("Archivo", null);
        archivoMenu.addChild(new MenuItem("1. Crear o modificar una finca", "mostrarPantallaCrearFinca", "A1"));
        archivoMenu.addChild(new MenuItem("2. Respaldar datos de una Finca", "mostrarPantallaRespaldoFincas", "A2"));
        archivoMenu.addChild(new MenuItem("4. Importar fincas (restaurar datos)", "mostrarPantallaImportarFincas", "A4"));
        archivoMenu.addChild(new MenuItem("5. Cambiar de finca", "mostrarPantallaCambioFinca", "A5"));
        archivoMenu.addChild(new MenuItem("6. Actualización de la finca", "mostrarPantallaActualizacionFinca", "A6"));
        archivoMenu.addChild(new MenuItem("7. Calcular parámetros de finca", "mostrarPantallaParametrosFinca", "A7"));
        // A10 calls cerrarCognito, which ends the session and logs out without exiting the
        // application, whereas the close button calls cerrar, which also exits.
        archivoMenu.addChild(new MenuItem("Cerrar", "cerrarCognito", "A10"));
        rootItems.add(archivoMenu);

        // ====== DIGITACIÓN ======
        MenuItem digitacionMenu = new MenuItem("Digitación", null);

        // Submenú: Inventario animal
        MenuItem inventarioAnimalMenu = new MenuItem("1. Inventario animal", null);

        // Identificación de animales
        MenuItem identificacionAnimalesMenu = new MenuItem("1. Identificación de animales", null);
        identificacionAnimalesMenu.addChild(new MenuItem("1. Registrar hembras", "mostrarPantallaIdentificacionHembra", "D111"));
        identificacionAnimalesMenu.addChild(new MenuItem("2. Registrar machos", "mostrarPantallaIdentificacionMacho", "D112"));
        identificacionAnimalesMenu.addChild(new MenuItem("3. Registrar toros reproductores", "mostrarPantallaIdentificacionToro", "D113"));
        inventarioAnimalMenu.addChild(identificacionAnimalesMenu);

        // Registrar hembras (Tarjeta Completa)
        inventarioAnimalMenu.addChild(new MenuItem("2. Registrar hembras (Tarjeta Completa)", "mostrarPantallaTarjetaCompleta", "D12"));

        // Compra y salida de animales
        MenuItem compraSalidaMenu = new MenuItem("3. Compra y salida de animales", null);
        compraSalidaMenu.addChild(new MenuItem("1. Salidas individuales", "mostrarPantallaSalidasIndividuales", "D131"));
        compraSalidaMenu.addChild(new MenuItem("2. Transferencias", "mostrarPantallaTransferenciaAnimales", "D132"));
        compraSalidaMenu.addChild(new MenuItem("3. Compra de animales", "mostrarPantallaCompraAnimales", "D133"));
        compraSalidaMenu.addChild(new MenuItem("4. Salidas a matadero", "mostrarPantallaSalidasMatadero", "D134"));
        compraSalidaMenu.addChild(new MenuItem("5. Salidas a subasta", "mostrarPantallaSalidasSubasta", "D135"));
        compraSalidaMenu.addChild(new MenuItem("6. Venta a otras fincas", "mostrarPantallaSalidasFinca", "D136"));
        compraSalidaMenu.addChild(new MenuItem("7. Identificación de compradores/vendedores", "mostrarPantallaIdentificacionComercio", "D137"));
        inventarioAnimalMenu.addChild(compraSalidaMenu);

        // Submenú: Embriones (en Inventario Animal)
        MenuItem embrionesMenuD14 = new MenuItem("4. Embriones", null);
        embrionesMenuD14.addChild(new MenuItem("1. Importados y FIV", "mostrarPantallaIdentificacionEmbriones", "D141"));
        embrionesMenuD14.addChild(new MenuItem("2. Obtenidos en finca", "mostrarPantallaIdentificacionEmbrionesFinca", "D142"));
        embrionesMenuD14.addChild(new MenuItem("3. Salida de embriones", "mostrarPantallaSalidaEmbriones", "D143"));
        inventarioAnimalMenu.addChild(embrionesMenuD14);

        // Inventario de semen
        MenuItem semenInventarioMenu = new MenuItem("5. Inventario de semen", null);
        semenInventarioMenu.addChild(new MenuItem("1. Fiscalización", "mostrarPantallaFiscalizacionSemen", "D151"));
        semenInventarioMenu.addChild(new MenuItem("2. Movimientos", "mostrarPantallaEntradaMovimientosSemen", "D152"));
        inventarioAnimalMenu.addChild(semenInventarioMenu);

        // Lotes y grupos de análisis
        MenuItem lotesGruposMenu = new MenuItem("6. Lotes y grupos de análisis", null);
        lotesGruposMenu.addChild(new MenuItem("1. Definicion de lotes y grupos de análisis", "mostrarPantallaDefinicionGrupos", "D161"));
        lotesGruposMenu.addChild(new MenuItem("2. Distribuir animales en lotes", "mostrarPantallaAsignarAnimalesLotes", "D162"));
        lotesGruposMenu.addChild(new MenuItem("3. Asignar animales en grupos de análisis", "mostrarPantallaAsignarAnimalesGrupo", "D163"));
        lotesGruposMenu.addChild(new MenuItem("4. Crear/modificar grupos de lotes", "mostrarPantallaGruposLotes", "D164"));
        inventarioAnimalMenu.addChild(lotesGruposMenu);

        // Razas, funcionarios, asociaciones
        MenuItem razasFuncionariosMenu = new MenuItem("7. Razas, funcionarios, asociaciones", null);
        razasFuncionariosMenu.addChild(new MenuItem("1. Seleccionar razas de finca", "mostrarPantallaSeleccionRazas", "D171"));
        razasFuncionariosMenu.addChild(new MenuItem("2. Registrar/desactivar funcionarios", "mostrarPantallaIdentificacionFuncionario", "D172"));
        razasFuncionariosMenu.addChild(new MenuItem("3. Registrar/modificar asociación de raza", "mostrarPantallaIdentificacionAsociacionRaza", "D173"));
        inventarioAnimalMenu.addChild(razasFuncionariosMenu);

        digitacionMenu.addChild(inventarioAnimalMenu);

        // Submenú: Reproducción
        MenuItem reproduccionMenu = new MenuItem("2. Reproducción", null);
        // D21, D22 and D41 also have fixed buttons; their handlers count a use themselves when
        // clicked through those buttons, while tree clicks are counted in invokeMenuAction.
        reproduccionMenu.addChild(new MenuItem("1. Partos y abortos", "mostrarPantallaDigitacionPartos", "D21"));
        reproduccionMenu.addChild(new MenuItem("2. Celos o Servicios", "mostrarPantallaCelosyServicios", "D22"));
        reproduccionMenu.addChild(new MenuItem("3. Vacas planeadas abiertas", "mostrarPantallaPlaneadaAbierta", "D23"));
        reproduccionMenu.addChild(new MenuItem("4. Exámenes y tratamientos", "mostrarPantallaExamenesyTratamientos", "D24"));
        reproduccionMenu.addChild(new MenuItem("5. Destete", "mostrarPantallaDestete", "D25"));
        digitacionMenu.addChild(reproduccionMenu);

        // Submenú: Salud
        MenuItem saludMenu = new MenuItem("3. Salud", null);
        saludMenu.addChild(new MenuItem("1. Enfermedades individuales", "mostrarPantallaEnfermedadesIndividuales", "D31"));
        saludMenu.addChild(new MenuItem("2. Enfermedades grupales", "mostrarPantallaEnfermedadesGrupales", "D32"));
        saludMenu.addChild(new MenuItem("3. Mastitis subclínica (CMT)", "mostrarPantallaMastitisSubclinica", "D33"));
        saludMenu.addChild(new MenuItem("4. Vacunación/Desparasitación/Otras", "MostrarPantallaVacunacionDesparasitaciónOtras", "D34"));
        digitacionMenu.addChild(saludMenu);

        // Submenú: Producción
        MenuItem produccionMenu = new MenuItem("4. Producción", null);
        produccionMenu.addChild(new MenuItem("1. Pesas de leche", "mostrarPantallaDigitacionPesasLeche", "D41"));
        produccionMenu.addChild(new MenuItem("2. Lactancias completas", "mostrarPantallaRegistroLecheAcumulada", "D42"));
        produccionMenu.addChild(new MenuItem("3. Secado", "mostrarPantallaRegistroSecado", "D43"));
        produccionMenu.addChild(new MenuItem("4. Venta de leche a planta", "mostrarPantallaVentaLeche", "D44"));
        produccionMenu.addChild(new MenuItem("5. Importar datos de leche y componentes", "mostrarPantallaImportarLeche", "D45"));
        produccionMenu.addChild(new MenuItem("6. Datos de planta de leche", "mostrarPantallaPlantaLeche", "D46"));
        produccionMenu.addChild(new MenuItem("7. Importar pesas de maquina ordeño", "mostrarPantallaImportarPesasLeche", "D47"));
        digitacionMenu.addChild(produccionMenu);

        // Submenú: Medidas corporales
        MenuItem medidasCorporalesMenu = new MenuItem("5. Medidas corporales", null);
        medidasCorporalesMenu.addChild(new MenuItem("1. Condicion corporal", "mostrarPantallaRegistroCondicionCorporal", "D51"));
        medidasCorporalesMenu.addChild(new MenuItem("2. Peso", "mostrarPantallaRegistroPesoCorporal", "D52"));
        medidasCorporalesMenu.addChild(new MenuItem("4. Medidas y puntajes", "mostrarPantallaRegistroMedidas", "D54"));
        digitacionMenu.addChild(medidasCorporalesMenu);

        // Control de entrada de datos
        digitacionMenu.addChild(new MenuItem("7. Control de entrada de datos", "mostrarPantallaControlEntradaDatos", "D7"));

        // Submenú: Identificación electrónica
        MenuItem idElectronicaMenu = new MenuItem("8. Identificación electrónica", null);
        idElectronicaMenu.addChild(new MenuItem("1. Identificación de establecimiento", "mostrarPantallaIdentificacionEstablecimiento", "D81"));
        idElectronicaMenu.addChild(new MenuItem("2. Cargar equivalencias", "mostrarPantallaCargarEquivalencias", "D82"));
        idElectronicaMenu.addChild(new MenuItem("3. Exportar equivalencias", "mostrarPantallaExportarEquivalencias", "D83"));
        idElectronicaMenu.addChild(new MenuItem("4. Leer datos del lector (controles)", "mostrarPantallaCargarDatosLector", "D84"));
        digitacionMenu.addChild(idElectronicaMenu);

        rootItems.add(digitacionMenu);

        // ====== LISTAS DE ACCIÓN ======
        MenuItem listasAccionMenu = new MenuItem("Listas de acción", null);

        // Para el finquero
        MenuItem paraFinqueroMenu = new MenuItem("1. Para el finquero", null);
        paraFinqueroMenu.addChild(new MenuItem("1. Vacas/Primerizas/Novillas listas para el servicio", "mostrarPantallaListasParaServicio", "L11"));
        paraFinqueroMenu.addChild(new MenuItem("2. Posible retorno a ceo 3 y 6 semanas", "mostrarPantallaRetornoCelo3y6Semanas", "L12"));
        paraFinqueroMenu.addChild(new MenuItem("3. Celos esperados", "mostrarPantallaCelosEsperados", "L13"));
        paraFinqueroMenu.addChild(new MenuItem("4. Prontas a parir", "mostrarPantallaProntasParir", "L14"));
        paraFinqueroMenu.addChild(new MenuItem("5. Vacas para secar", "mostrarPantallaHembrasSecar", "L15"));
        paraFinqueroMenu.addChild(new MenuItem("7. Agenda de eventos", "mostrarPantallaListaAgendaDeEventos", "L17"));
        paraFinqueroMenu.addChild(new MenuItem("8. Animales para destetar", "mostrarPantallaAnimalesDestetar", "L18"));
        paraFinqueroMenu.addChild(new MenuItem("9. Lista Combinada", "mostrarListaCombinadas", "L19"));
        listasAccionMenu.addChild(paraFinqueroMenu);

        // Para el veterinario
        MenuItem paraVeterinarioMenu = new MenuItem("2. Para el veterinario", null);
        paraVeterinarioMenu.addChild(new MenuItem("1. Vacas no observadas en celo", "mostrarPantallaNoObservadasCelo", "L21"));
        paraVeterinarioMenu.addChild(new MenuItem("2. Vacas recién paridas", "mostrarPantallaRecienParidas", "L22"));
        paraVeterinarioMenu.addChild(new MenuItem("3. Vacas y novillas repetidoras", "mostrarPantallaRepetidoras", "L23"));
        paraVeterinarioMenu.addChild(new MenuItem("4. Vacas y novillas para diagnóstico de preñez", "mostrarPantallaAnimalesDiagnosticoPrenez", "L24"));
        paraVeterinarioMenu.addChild(new MenuItem("5. Animales para el examen veterinario", "mostrarPantallaAnimalesExamenVeterinario", "L25"));
        paraVeterinarioMenu.addChild(new MenuItem("6. Animales para vacunar/desparasitar/otras", "mostrarPantallaListaAnimalesVacunar", "L26"));
        paraVeterinarioMenu.addChild(new MenuItem("8. Lista combinada (agrupada)", "mostrarPantallaListaVeterinarioAgrupada", "L28"));
        listasAccionMenu.addChild(paraVeterinarioMenu);

        // Formularios
        MenuItem formulariosMenu = new MenuItem("3. Formularios", null);
        formulariosMenu.addChild(new MenuItem("1. Registro de leche", "mostrarPantallaFormularioRegistroLeche", "L31"));
        formulariosMenu.addChild(new MenuItem("3. Peso de reemplazos", "mostrarPantallaFormularioRegistroPeso", "L33"));
        listasAccionMenu.addChild(formulariosMenu);

        rootItems.add(listasAccionMenu);

        // ====== REPORTES Y ANÁLISIS ======
        MenuItem reportesMenu = new MenuItem("Reportes y análisis", null);

        // Resumen del hato
        MenuItem resumenHatoMenu = new MenuItem("1. Resumen del hato", null);
        resumenHatoMenu.addChild(new MenuItem("1. Estado reproductivo actual de hembras", "mostrarPantallaEstadoReproductivoActualHembras", "R11"));
        resumenHatoMenu.addChild(new MenuItem("2. Parámetros reproductivos de hembras", "mostrarPantallaParametrosReproductivosHembras", "R12"));
        resumenHatoMenu.addChild(new MenuItem("3. Resumen de producción y salud", "mostrarPantallaResumenProduccionySalud", "R13"));
        resumenHatoMenu.addChild(new MenuItem("5. Estado general del hato", "mostrarPantallaEstadoGeneralHato", "R15"));
        resumenHatoMenu.addChild(new MenuItem("6. Vista general del hato", "mostrarPantallaVistaGeneralHato", "R16"));
        reportesMenu.addChild(resumenHatoMenu);

        // Reproducción
        MenuItem reproReportesMenu = new MenuItem("2. Reproducción", null);

        // Servicios
        MenuItem serviciosReportesMenu = new MenuItem("1. Servicios", null);
        serviciosReportesMenu.addChild(new MenuItem("1. Animales paridos (un periodo + análisis)", "mostrarPantallaAnalisisServiciosAnimalesParidos", "R211"));
        reproReportesMenu.addChild(serviciosReportesMenu);

        // Partos y abortos
        MenuItem partosAbortosReportesMenu = new MenuItem("2. Partos y abortos", null);
        partosAbortosReportesMenu.addChild(new MenuItem("4. Patrón de partos (próximos 6 meses)", "mostrarPantallaPatronPartos6Meses", "R224"));
        reproReportesMenu.addChild(partosAbortosReportesMenu);

        // Tasa de preñez
        reproReportesMenu.addChild(new MenuItem("7. Tasa de preñez", "mostrarPantallaTasaPrenez", "R27"));

        reportesMenu.addChild(reproReportesMenu);

        // Salud
        MenuItem saludReportesMenu = new MenuItem("3. Salud", null);

        // Salud de la ubre
        MenuItem saludUbreReportesMenu = new MenuItem("1. Salud de la ubre", null);
        saludUbreReportesMenu.addChild(new MenuItem("4. Reporte de células somáticas/CMT", "mostrarPantallaReporteSomaticasCMT", "R314"));
        saludReportesMenu.addChild(saludUbreReportesMenu);

        // Condición corporal
        MenuItem condicionReportesMenu = new MenuItem("3. Condición corporal", null);
        condicionReportesMenu.addChild(new MenuItem("1. Datos por fecha de registro", "mostrarPantallaCondicionCorporalFecha", "R331"));
        saludReportesMenu.addChild(condicionReportesMenu);

        reportesMenu.addChild(saludReportesMenu);

        // Crecimiento
        MenuItem crecimientoReportesMenu = new MenuItem("4. Crecimiento", null);
        crecimientoReportesMenu.addChild(new MenuItem("1. Crecimiento por fecha", "mostrarPantallaPesoCorporalFecha", "R41"));
        reportesMenu.addChild(crecimientoReportesMenu);

        // Producción de leche
        MenuItem produccionLecheReportesMenu = new MenuItem("5. Producción de leche", null);

        // Reportes de pesas (Kg y PDC)
        MenuItem pesasLecheReportesMenu = new MenuItem("1. Reportes de pesas (Kg y PDC)", "R51");
        pesasLecheReportesMenu.addChild(new MenuItem("1. Datos por fecha de pesa", "mostrarPantallaPesasLechePorFecha", "R511"));
        pesasLecheReportesMenu.addChild(new MenuItem("3. Reporte individual secuencial", "mostrarPantallaReporteIndividualSecuencial", "R513"));
        produccionLecheReportesMenu.addChild(pesasLecheReportesMenu);

        // Reportes de lactancias
        MenuItem lactanciasReportesMenu = new MenuItem("2. Reportes de lactancias", null);
        lactanciasReportesMenu.addChild(new MenuItem("1. Listado de lactancias (100, 305 y terminadas)", "mostrarPantallaListadoLactancias", "R521"));
        lactanciasReportesMenu.addChild(new MenuItem("4. Lactancias de todas las vacas y partos", "mostrarPantallaLactanciasTodasVacas", "R524"));
        produccionLecheReportesMenu.addChild(lactanciasReportesMenu);

        reportesMenu.addChild(produccionLecheReportesMenu);

        // Reportes personalizados
        MenuItem personalizadosReportesMenu = new MenuItem("8. Reportes personalizados", null);
        personalizadosReportesMenu.addChild(new MenuItem("1. Obtener reportes", "mostrarPantallaObtenerReportesPersonalizado", "R81"));
        personalizadosReportesMenu.addChild(new MenuItem("2. Crear o modificar reportes", "mostrarPantallaGeneradorLista", "R82"));
        reportesMenu.addChild(personalizadosReportesMenu);

        rootItems.add(reportesMenu);

        // ====== INVENTARIOS ======
        MenuItem inventariosMenu = new MenuItem("Inventarios", null);
        inventariosMenu.addChild(new MenuItem("1. Estructura del hato", "mostrarPantallaEstructuraDelHato", "I1"));

        // Hembras
        MenuItem hembrasInventarioMenu = new MenuItem("2. Hembras", null);
        hembrasInventarioMenu.addChild(new MenuItem("1. Presentes (por número parto)", "mostrarPantallaHembrasPresentes", "I21"));
        hembrasInventarioMenu.addChild(new MenuItem("2. Preñadas o vacias", "mostrarPantallaHembrasPrenadasVacias", "I22"));
        hembrasInventarioMenu.addChild(new MenuItem("3. Inventarios varios", "mostrarPantallaInventariosHembras", "I23"));
        inventariosMenu.addChild(hembrasInventarioMenu);

        // Machos
        MenuItem machosInventarioMenu = new MenuItem("3. Machos", null);
        machosInventarioMenu.addChild(new MenuItem("1. Presentes", "mostrarPantallaMachosPresentes", "I31"));
        machosInventarioMenu.addChild(new MenuItem("2. Comprados", "mostrarPantallaMachosComprados", "I32"));
        inventariosMenu.addChild(machosInventarioMenu);

        // Toros reproductores/semen de la finca
        inventariosMenu.addChild(new MenuItem("4. Toros reproductores/semen de la finca", "mostrarPantallaTorosPresentes", "I4"));

        // Semen
        MenuItem semenInvMenu = new MenuItem("5. Semen", null);
        semenInvMenu.addChild(new MenuItem("1. Pajillas disponibles", "mostrarPantallaInventarioSemen", "I51"));
        semenInvMenu.addChild(new MenuItem("2. Movimientos de semen", "mostrarPantallaMovimientosSemen", "I521"));
        inventariosMenu.addChild(semenInvMenu);

        // Embriones
        MenuItem embrionesInvMenu = new MenuItem("6. Embriones", null);
        embrionesInvMenu.addChild(new MenuItem("1. Inventario actual", "mostrarPantallaEmbrionesPresentes", "I61"));
        embrionesInvMenu.addChild(new MenuItem("2. Utilizados y salidos", "mostrarPantallaEmbrionesUtilizados", "I62"));
        inventariosMenu.addChild(embrionesInvMenu);

        // Animales con ID electrónica
        inventariosMenu.addChild(new MenuItem("7. Animales con ID electrónica", "mostrarPantallaAnimalesIdElectronica", "I7"));

        // Animales salidos
        inventariosMenu.addChild(new MenuItem("8. Animales salidos", "mostrarPantallaAnimalesSalidos", "I8"));

        rootItems.add(inventariosMenu);

        // ====== HISTORIAS INDIVIDUALES ======
        MenuItem historiasMenu = new MenuItem("Historias Individuales", null);

        // Historia del animal
        MenuItem historiaAnimalMenu = new MenuItem("1. Historia del animal", null);
        historiaAnimalMenu.addChild(new MenuItem("1. Historia de la vaca", "mostrarPantallaHistoriaVaca", "H11"));
        historiaAnimalMenu.addChild(new MenuItem("2. Historia del macho", "mostrarPantallaHistoriaMacho", "H12"));
        historiaAnimalMenu.addChild(new MenuItem("3. Historia del toro", "mostrarPantallaHistoriaToro", "H13"));
        historiasMenu.addChild(historiaAnimalMenu);

        // Genealogía
        MenuItem historiasGenealogiaMenu = new MenuItem("2. Genealogía", null);
        historiasMenu.addChild(historiasGenealogiaMenu);
        historiasGenealogiaMenu.addChild(new MenuItem("2. Descendientes", "mostrarPantallaDescendientes", "H22"));
        historiasGenealogiaMenu.addChild(new MenuItem("3. Hijos por madre/padre", "mostrarPantallaHijosPorAnimal", "H23"));

        // Listado de producción de leche
        historiasMenu.addChild(new MenuItem("3. Listado de producción de leche", "mostrarPantallaListadoLecheVaca", "H3"));

        // Gráfico de producción de leche
        historiasMenu.addChild(new MenuItem("4. Gráfico de producción de leche", "mostrarPantallaGraficoLecheVaca", "H4"));

        // Gráfico de crecimiento
        historiasMenu.addChild(new MenuItem("5. Gráfico de crecimiento", "mostrarPantallaGraficoCrecimiento", "H5"));

        rootItems.add(historiasMenu);

        // ====== MODIFICACIÓN ======
        MenuItem modificacionMenu = new MenuItem("Modificación", null);

        // Inventario animal
        MenuItem inventarioModMenu = new MenuItem("1. Inventario animal", null);
        inventarioModMenu.addChild(new MenuItem("1. Identificación de animales", "mostrarPantallaModificacionAnimal", "M11"));

        // Salida de animales
        MenuItem salidaAnimalesModMenu = new MenuItem("2. Salida de animales", null);
        salidaAnimalesModMenu.addChild(new MenuItem("1. Salidas individuales", "mostrarPantallaModificacionSalidasIndividuales", "M121"));
        salidaAnimalesModMenu.addChild(new MenuItem("2. Salidas a matadero", "mostrarPantallaModificacionSalidasMatadero", "M122"));
        salidaAnimalesModMenu.addChild(new MenuItem("3. Salidas a subasta", "mostrarPantallaModificacionSalidasSubasta", "M123"));
        salidaAnimalesModMenu.addChild(new MenuItem("4. Ventas a fincas", "mostrarPantallaModificacionSalidasFinca", "M124"));
        inventarioModMenu.addChild(salidaAnimalesModMenu);

        // Identificación de toros
        inventarioModMenu.addChild(new MenuItem("3. Identificación de toros", "mostrarPantallaModificacionToro", "M13"));

        // Embriones
        MenuItem embrionesModMenu = new MenuItem("4. Embriones", null);
        embrionesModMenu.addChild(new MenuItem("1. Eliminar embriones", "mostrarPantallaEliminarEmbriones", "M141"));
        embrionesModMenu.addChild(new MenuItem("2. Eliminar salida de embriones", "mostrarPantallaSalidaEmbrionesEliminar", "M142"));
        inventarioModMenu.addChild(embrionesModMenu);

        // Modificar código de animal
        inventarioModMenu.addChild(new MenuItem("5. Modificar código de animal", "mostrarPantallaCambioCodigoAnimal", "M15"));

        // Movimientos inventario de semen
        inventarioModMenu.addChild(new MenuItem("6. Movimientos inventario de semen", "mostrarPantallaModificacionMovimientosSemen", "M16"));

        modificacionMenu.addChild(inventarioModMenu);

        // Reproducción
        MenuItem reproModMenu = new MenuItem("2. Reproducción", null);
        reproModMenu.addChild(new MenuItem("1. Partos", "mostrarPantallaModificacionPartos", "M21"));
        reproModMenu.addChild(new MenuItem("2. Celos y Servicios", "mostrarPantallaModificacionCelosYServicios", "M22"));
        // The same method serves D23 and M23, and likewise D24/M24 and D31/M31, so both entries
        // open the same screen and only the counted code differs.
        reproModMenu.addChild(new MenuItem("3. Vacas planeadas abiertas", "mostrarPantallaPlaneadaAbierta", "M23"));
        reproModMenu.addChild(new MenuItem("4. Exámenes y tratamientos", "mostrarPantallaExamenesyTratamientos", "M24"));
        reproModMenu.addChild(new MenuItem("5. Destete", "mostrarPantallaModificacionDestete", "M25"));
        modificacionMenu.addChild(reproModMenu);

        // Salud
        MenuItem saludModMenu = new MenuItem("3. Salud", null);
        saludModMenu.addChild(new MenuItem("1. Enfermedades individuales", "mostrarPantallaEnfermedadesIndividuales", "M31"));

        // Mastitis subclínica (CMT)
        MenuItem mastitisModMenu = new MenuItem("3. Mastitis subclínica (CMT)", null);
        mastitisModMenu.addChild(new MenuItem("1. Datos individuales", "mostrarPantallaModificacionCMT", "M331"));
        mastitisModMenu.addChild(new MenuItem("2. Cambiar fecha", "mostrarPantallaModificacionFechaCMT", "M332"));
        saludModMenu.addChild(mastitisModMenu);

        saludModMenu.addChild(new MenuItem("4. Vacunacion/desparasitación/otras", "mostrarPantallaModificacionVacunacion", "M34"));
        modificacionMenu.addChild(saludModMenu);

        // Producción
        MenuItem produccionModMenu = new MenuItem("4. Producción", null);

        MenuItem lecheProdModMenu = new MenuItem("1. Producción de leche", null);
        lecheProdModMenu.addChild(new MenuItem("1. Pesa de leche y células somáticas", "mostrarPantallaModificacionPesaLeche", "M411"));
        lecheProdModMenu.addChild(new MenuItem("2. Pesa de leche y células somáticas (cambio de fecha)", "mostrarPantallaModificacionPesaLecheFecha", "M412"));
        produccionModMenu.addChild(lecheProdModMenu);

        produccionModMenu.addChild(new MenuItem("2. Lactancias completas", "mostrarPantallaModificacionLecheAcumulada", "M42"));
        produccionModMenu.addChild(new MenuItem("3. Secado", "mostrarPantallaModificacionSecado", "M43"));
        produccionModMenu.addChild(new MenuItem("4. Venta de leche", "mostrarPantallaModificacionVentaLeche", "M44"));
        modificacionMenu.addChild(produccionModMenu);

        // Medidas corporales
        MenuItem medidasCorpModMenu = new MenuItem("5. Medidas corporales", null);
        medidasCorpModMenu.addChild(new MenuItem("1. Condición corporal (datos individuales)", "mostrarPantallaModificacionCondicionCorporal", "M51"));
        medidasCorpModMenu.addChild(new MenuItem("2. Condición corporal (cambio de fecha)", "mostrarPantallaModificacionFechaCondicionCorporal", "M52"));
        medidasCorpModMenu.addChild(new MenuItem("3. Peso corporal (datos individuales)", "mostrarPantallaModificacionPesoCorporal", "M53"));
        medidasCorpModMenu.addChild(new MenuItem("4. Peso corporal (cambio de fecha)", "mostrarPantallaModificacionFechaPeso", "M54"));
        medidasCorpModMenu.addChild(new MenuItem("5. Medidas y puntajes", "mostrarPantallaModificacionMedidas", "M55"));
        modificacionMenu.addChild(medidasCorpModMenu);

        // Clasificación lineal
        MenuItem clasificacionLinealModMenu = new MenuItem("6. Clasificación lineal", null);
        clasificacionLinealModMenu.addChild(new MenuItem("2. Cambiar fecha", "mostrarPantallaModificacionFechaClasificacionLineal", "M62"));
        modificacionMenu.addChild(clasificacionLinealModMenu);

        rootItems.add(modificacionMenu);

        // ====== ALIMENTACIÓN ======
        MenuItem alimentacionMenu = new MenuItem("Alimentación", null);
        alimentacionMenu.addChild(new MenuItem("1. Tabla alimentos", "mostrarPantallaTablaAlimentos", "F1"));

        MenuItem estrategiasAlimMenu = new MenuItem("2. Estrategias de alimentación", null);
        estrategiasAlimMenu.addChild(new MenuItem("1. Vacas en producción", "mostrarPantallaEstrategiaAlimentacionLactantes", "F21"));
        estrategiasAlimMenu.addChild(new MenuItem("2. Vacas secas", "mostrarPantallaEstrategiaAlimentacionSecas", "F22"));
        estrategiasAlimMenu.addChild(new MenuItem("3. Reemplazos", "mostrarPantallaEstrategiaAlimentacionReemplazos", "F23"));
        alimentacionMenu.addChild(estrategiasAlimMenu);

        MenuItem reportesAlimMenu = new MenuItem("3. Reportes de alimentación", null);
        reportesAlimMenu.addChild(new MenuItem("1. Reporte por grupo animal", "mostrarPantallaReporteAlimentacion", "F31"));
        reportesAlimMenu.addChild(new MenuItem("2. Reporte resumido", "mostrarPantallaReporteAlimentacionResumido", "F32"));
        alimentacionMenu.addChild(reportesAlimMenu);

        alimentacionMenu.addChild(new MenuItem("4. Reporte de compra", "mostrarPantallaReporteCompraAlimentos", "F4"));
        rootItems.add(alimentacionMenu);

        // ====== ADMINISTRADOR ======
        MenuItem administradorMenu = new MenuItem("Administrador", null);

        administradorMenu.addChild(new MenuItem("1. Configuración del sistema", "mostrarPantallaConfiguracionSistema", "T1"));
        administradorMenu.addChild(new MenuItem("2. Valores meta", "mostrarPantallaValoresMeta", "T2"));
        administradorMenu.addChild(new MenuItem("3. Borrar un animal", "mostrarPantallaBorrarAnimal", "T3"));

        // Administrador del sistema
        MenuItem adminSistemaMenu = new MenuItem("4. Administrador del sistema", null);

        // Fincas
        MenuItem fincasAdminMenu = new MenuItem("1. Fincas", null);
        fincasAdminMenu.addChild(new MenuItem("3. Borrar una finca", "mostrarPantallaBorrarFinca", "T413"));
        adminSistemaMenu.addChild(fincasAdminMenu);

        // Reportes y análisis de poblaciones
        MenuItem poblacionesAdminMenu = new MenuItem("2. Reportes y análisis de poblaciones", null);
        poblacionesAdminMenu.addChild(new MenuItem("6. Resumen mensual de parámetros del hato", "mostrarPantallaResumenMensualHato", "T426"));
        adminSistemaMenu.addChild(poblacionesAdminMenu);

        // Gestión de usuarios
        adminSistemaMenu.addChild(new MenuItem("3. Gestión de usuarios", "mostrarPantallaGestionUsuarios", "T43"));

        // Gestión de acceso a fincas
        adminSistemaMenu.addChild(new MenuItem("4. Gestión de acceso a fincas", "mostrarPantallaAccesoFincas", "T44"));

        administradorMenu.addChild(adminSistemaMenu);

        administradorMenu.addChild(new MenuItem("5. Botiquín de la finca", "mostrarPantallaBotiquinDeLaFinca", "T5"));
        // T91 is added only when the license code equals CR000 and the user id is below 3; the
        // condition is read again on every rebuild of the tree.
        if (EntradaDatos.LICENCIA_CODIGO.equals("CR000") && EntradaDatos.USUARIO_SISTEMA.getId() < 3) {

            administradorMenu.addChild(new MenuItem("9. Ingreso de licencia y usuario", "mostrarPantallaIngresoLicenciaUsuario", "T91"));
        }

        rootItems.add(administradorMenu);

        // ====== AYUDA ======
        MenuItem ayudaMenu = new MenuItem("Ayuda", null);
        ayudaMenu.addChild(new MenuItem("Acercade", "mostrarPantallaAcercade", "Y1"));

        rootItems.add(ayudaMenu);

        return rootItems;
    }

    /**
     * Carga una vista dentro del área de contenido (contentArea).
     *
     * @param fxmlPath Ruta completa del archivo FXML (ej: "com/fennemex/vampp/controlador/VerParametrosFincaControlador.fxml")
     */
    public void mostrarVistaEnContenido(String fxmlPath) {
        // Replaces whatever the content area shows with a newly loaded view. The path is a
        // classpath resource without a leading slash because the system class loader resolves it.
        // A missing resource or a failing load leaves the current content in place.
        try {
            if (contentArea == null) {
                System.err.println("contentArea no está disponible");
                return;
            }

            // Cargar el FXML desde el classpath usando el class loader del sistema
            InputStream is = ClassLoader.getSystemResourceAsStream(fxmlPath);
            if (is == null) {
                System.err.println("No se encontró el archivo FXML: " + fxmlPath);
                return;
            }

            // Loaded before the children are cleared, so a view that fails to load never blanks
            // the content area.
            Parent vistaContent = loader.get().load(is);

            // Limpiar el área de contenido y agregar la nueva vista
            contentArea.getChildren().clear();
            contentArea.getChildren().add(vistaContent);

            // Forzar el recálculo del layout después de cargar contenido
            if (contentAreaResizer != null) {
                // The children listener also schedules a resize; this call asks for one more
                // measurement in the next pulse, after the new view is attached.
                Platform.runLater(() -> contentAreaResizer.changed(null, null, null));
            }
        } catch (IOException e) {
            util.guardarError(e);
            System.err.println("Error al cargar la vista: " + fxmlPath);
        }
    }

    /**
     * Limpia el contenido mostrado en contentArea.
     * Puede ser usado por otros controladores para limpiar la pantalla.
     * Limpia también el estado del menú.
     */
    public void limpiarContenido() {
        // Emptying the content area makes contentAreaResizer show the logo again, since an empty
        // area always shows it. limpiarEstadoMenu then clears the highlighted tree item and
        // expands the side menu.
        if (contentArea != null) {
            contentArea.getChildren().clear();
            // Limpiar estado del menú y sideMenu
            limpiarEstadoMenu();

            // Forzar el recálculo del layout después de limpiar contenido
            if (contentAreaResizer != null) {
                Platform.runLater(() -> contentAreaResizer.changed(null, null, null));
            }
        }
    }

    /**
     * Shared entry point for tree items, quick buttons and btnIr. It counts the use under
     * codigoMenu before anything else, so a missing method still increments the counter.
     * getDeclaredMethod only sees methods declared in this class, public or private, and a
     * no-argument method wins over an ActionEvent one of the same name. The side menu collapses
     * before the call.
     */
    private void invokeMenuAction(String methodName, String codigoMenu) {
        guardarFrecuenciaUso(codigoMenu);
        Method method = null;
        try {
            // 1. Primero, intenta buscar un método sin argumentos
            try {
                method = this.getClass().getDeclaredMethod(methodName);
            } catch (NoSuchMethodException e) {
                // 2. Si no lo encuentra, busca un método con (ActionEvent event)
                method = this.getClass().getDeclaredMethod(methodName, ActionEvent.class);
            }

            // Needed for the private screen methods such as mostrarPantallaEstadoGeneralHato and
            // mostrarPantallaEstructuraDelHato, which reflection cannot invoke otherwise.
            method.setAccessible(true);

            colapsarSidebar();

            if (method.getParameterCount() == 0) {
                method.invoke(this);
            } else {
                // The cast makes null the single ActionEvent argument instead of an empty varargs
                // array. With a null event, the button-source checks inside those methods skip
                // their own counting, so the use is counted once.
                method.invoke(this, (ActionEvent) null);
            }

        } catch (NoSuchMethodException e) {
            System.err.println("Método no encontrado: '" + methodName + "'.");
            e.printStackTrace();
        } catch (IllegalAccessException | InvocationTargetException e) {
            // InvocationTargetException wraps anything the screen method throws; here it is only
            // printed to standard error.
            System.err.println("Error al invocar el método '" + methodName + "'.");
            e.printStackTrace();
        }
    }

    /**
     * Keeps one usage row per user and menu code: the first use creates it with frequency 1 and
     * later uses add 1. Both paths stamp the current version code and time. Exceptions from
     * servicioFrecuenciaUso are not caught here and reach the caller before any screen opens.
     */
    private void guardarFrecuenciaUso(String codigoMenu) {
        FrecuenciaUso frecuenciaUso = servicioFrecuenciaUso.obtenerPorMenu(EntradaDatos.USUARIO_SISTEMA.getId(), codigoMenu);
        if (frecuenciaUso == null) {
            frecuenciaUso = new FrecuenciaUso();
            frecuenciaUso.setIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
            frecuenciaUso.setMenu(codigoMenu);
            frecuenciaUso.setFrecuencia(1);
            frecuenciaUso.setVersion(EntradaDatos.VERSION_VAMPP);
            frecuenciaUso.setFecha(new Date());
            servicioFrecuenciaUso.guardar(frecuenciaUso);
        } else {
            frecuenciaUso.setFrecuencia(frecuenciaUso.getFrecuencia() + 1);
            frecuenciaUso.setVersion(EntradaDatos.VERSION_VAMPP);
            frecuenciaUso.setFecha(new Date());
            servicioFrecuenciaUso.actualizar(frecuenciaUso);
        }
    }

    /**
     * Counts D111 only when the event comes from a button with id btnD111. Calls through
     * invokeMenuAction pass a null event and were already counted there. The window closes on
     * Escape.
     */
    @FXML
    public void mostrarPantallaIdentificacionHembra(ActionEvent event) {
        if (event != null) {
            Object origen = event.getSource();
            if (origen instanceof Button) {
                Button boton = (Button) origen;
                if (boton.getId().equals("btnD111")) {
                    guardarFrecuenciaUso("D111");
                }
            }
        }
        mostrarPantalla(event, "IdentificacionHembraControlador", "Identificación de hembras", true);
    }

    @FXML
    public void mostrarPantallaTarjetaCompleta(ActionEvent event) {
        mostrarPantalla(event, "TarjetaCompletaControlador", "Registrar hembras (Tarjeta Completa)", true);
    }

    @FXML
    public void mostrarListaCombinadas(ActionEvent event) {
        mostrarPantalla(event, "ListasCombinadasControlador2", "Lista Combinada", true);
    }

    /**
     * SalidasIndividualesControlador serves both entry and modification. esModificacion is passed
     * as false here and as true in mostrarPantallaModificacionSalidasIndividuales.
     */
    @FXML
    public void mostrarPantallaSalidasIndividuales(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("esModificacion", false);
        mostrarPantallaParametros(event, SalidasIndividualesControlador.class, "Salidas individuales", parametros);
    }

    @FXML
    public void mostrarPantallaTransferenciaAnimales(ActionEvent event) {
        // The three-argument form opens a non-resizable, UTILITY-style modal that Escape does not
        // close.
        mostrarPantalla(event, "TransferirAnimalesFincaControlador", "Transferencias");
    }

    @FXML
    public void mostrarPantallaCompraAnimales(ActionEvent event) {
        mostrarPantalla(event, "CompraAnimalesControlador", "Compra de animales");
    }

    @FXML
    public void mostrarPantallaSalidasMatadero(ActionEvent event) {
        mostrarPantalla(event, "SalidasMataderoControlador", "Salidas a matadero");
    }

    @FXML
    public void mostrarPantallaSalidasSubasta(ActionEvent event) {
        mostrarPantalla(event, "SalidasSubastaControlador", "Salidas a subasta");
    }

    @FXML
    public void mostrarPantallaSalidasFinca(ActionEvent event) {
        mostrarPantalla(event, "SalidasFincaControlador", "Venta a otras fincas");
    }

    @FXML
    public void mostrarPantallaIdentificacionComercio(ActionEvent event) {
        mostrarPantalla(event, "IdentificacionComercioControlador", "Identificación de compradores/vendedores");
    }

    @FXML
    public void mostrarPantallaIdentificacionMacho(ActionEvent event) {
        mostrarPantalla(event, "IdentificacionMachoControlador", "Identificación de machos");
    }

    @FXML
    public void mostrarPantallaIdentificacionToro(ActionEvent event) {
        mostrarPantalla(event, "IdentificacionToroControlador", "Identificación de toros");
    }

    @FXML
    public void mostrarPantallaIdentificacionEmbriones(ActionEvent event) {
        mostrarPantalla(event, "IdentificacionEmbrionesControlador", "Identificacion embriones importados");
    }


    @FXML
    public void mostrarPantallaIdentificacionEmbrionesFinca(ActionEvent event) {
        mostrarPantalla(event, "IdentificacionEmbrionesFincaControlador", "Embriones obtenidos en finca");
    }

    @FXML
    public void mostrarPantallaSalidaEmbriones(ActionEvent event) {
        mostrarPantalla(event, "SalidaEmbrionesControlador", "Salida de embriones de la finca");
    }

    @FXML
    public void mostrarPantallaFiscalizacionSemen(ActionEvent event) {
        mostrarPantalla(event, "FiscalizacionSemenControlador", "Fiscalización del inventario de semen");
    }

    @FXML
    public void mostrarPantallaEntradaMovimientosSemen(ActionEvent event) {
        mostrarPantalla(event, "EntradaMovimientosSemenControlador", "Movimientos del inventario de semen");
    }

    /**
     * Passes the current EntradaDatos.FINCA id under the key finca.
     */
    @FXML
    public void mostrarPantallaSeleccionRazas(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("finca", EntradaDatos.FINCA);
        mostrarPantallaParametros(event, SeleccionarRazasFincaControlador.class, "Registrar razas de la finca", parametros);
    }

    /**
     * tipoFuncionario is put with a null value, so the key is present in the map with no value.
     */
    @FXML
    public void mostrarPantallaIdentificacionFuncionario(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("tipoFuncionario", null);
        parametros.put("finca", EntradaDatos.FINCA);
        mostrarPantallaParametros(event, IdentificacionFuncionarioControlador.class, "Registrar/desactivar funcionarios", parametros);
    }

    @FXML
    public void mostrarPantallaIdentificacionAsociacionRaza(ActionEvent event) {
        mostrarPantalla(event, "IdentificacionAsociacionRazaControlador", "Registro/modificación de asociación de raza");
    }

    @FXML
    public void mostrarPantallaListasParaServicio(ActionEvent event) {
        mostrarPantalla(event, "ListasParaServicioControlador", "Vacas/Primerizas/Novillas listas para el servicio");
    }

    @FXML
    public void mostrarPantallaProntasParir(ActionEvent event) {
        mostrarPantalla(event, "ProntasParirControlador", "Prontas a parir");
    }

    @FXML
    public void mostrarPantallaHembrasSecar(ActionEvent event) {
        mostrarPantalla(event, "HembrasSecarControlador", "Vacas para secar");
    }

    @FXML
    public void mostrarPantallaCelosEsperados(ActionEvent event) {
        mostrarPantalla(event, "CelosEsperadosControlador", "Celos esperados");
    }

    @FXML
    public void mostrarPantallaRetornoCelo3y6Semanas(ActionEvent event) {
        mostrarPantalla(event, "RetornoCelo3y6SemanasControlador", "Retorno a celo 3 y 6 semanas");
    }

    @FXML
    public void mostrarPantallaAnimalesDestetar(ActionEvent event) {
        mostrarPantalla(event, "AnimalesParaDestetarControlador", "Animales para destetar");
    }

    @FXML
    public void mostrarPantallaNoObservadasCelo(ActionEvent event) {
        mostrarPantalla(event, "NoObservadasCeloControlador", "Vacas no observadas en celo");
    }

    @FXML
    public void mostrarPantallaRecienParidas(ActionEvent event) {
        mostrarPantalla(event, "RecienParidasControlador", "Vacas recien paridas");
    }

    @FXML
    public void mostrarPantallaRepetidoras(ActionEvent event) {
        mostrarPantalla(event, "VacasyNovillasRepetidorasControlador", "Vacas y novillas repetidoras");
    }

    @FXML
    public void mostrarPantallaAnimalesDiagnosticoPrenez(ActionEvent event) {
        mostrarPantalla(event, "VacasyNovillasDiagnosticoPrenezControlador", "Vacas y novillas para diagnóstico de preñez");
    }

    @FXML
    public void mostrarPantallaAnimalesExamenVeterinario(ActionEvent event) {
        mostrarPantalla(event, "AnimalesExamenVeterinarioControlador", "Animales para el examen veterinario");
    }

    @FXML
    public void mostrarPantallaListaAnimalesVacunar(ActionEvent event) {
        mostrarPantalla(event, "ListaVacunacionDesparasitacionOtrasControlador", "Lista animales para vacunar");
    }

    @FXML
    public void mostrarPantallaListaVeterinarioAgrupada(ActionEvent event) {
        mostrarPantalla(event, "ListaVeterinarioAgrupadaControlador", "Lista combinada (Agrupada)");
    }

    @FXML
    public void mostrarPantallaFormularioRegistroLeche(ActionEvent event) {
        mostrarPantalla(event, "FormularioRegistroLecheControlador", "Registro de leche");
    }

    @FXML
    public void mostrarPantallaFormularioRegistroPeso(ActionEvent event) {
        mostrarPantalla(event, "FormularioRegistroPesoControlador", "Peso de reemplazos");
    }

    /**
     * Re-reads the quick-button slots and re-binds their actions after ventanaUtil.mostrar
     * returns, so assignments saved there can take effect. Only ids, actions and tooltips are
     * refreshed; the enabled state set in cargarMenu is not recomputed.
     */
    @FXML
    public void mostrarAsignarBotones(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        mostrarPantallaParametros(event, AsignarBotonesControlador.class, "Asignar botones", parametros);
        // Reconfigurar los botones después de cambiar las asignaciones
        asignarBotones();

        // Revincular las acciones de los botones con el nuevo sistema
        asignarAccionesBotones();
    }

    /**
     * Counts D21 when clicked through the fixed btnD21 button; tree and quick-button calls arrive
     * with a null event and are counted in invokeMenuAction.
     */
    @FXML
    public void mostrarPantallaDigitacionPartos(ActionEvent event) {
        if (event != null) {
            Object origen = event.getSource();
            if (origen instanceof Button) {
                Button boton = (Button) origen;
                if (boton.getId().equals("btnD21")) {
                    guardarFrecuenciaUso("D21");
                }
            }
        }
        mostrarPantalla(event, "DigitacionPartosControlador", "Digitación de partos");
    }

    /**
     * Same counting rule as mostrarPantallaDigitacionPartos, for the btnD41 button and code D41.
     */
    @FXML
    public void mostrarPantallaDigitacionPesasLeche(ActionEvent event) {
        if (event != null) {
            Object origen = event.getSource();
            if (origen instanceof Button) {
                Button boton = (Button) origen;
                if (boton.getId().equals("btnD41")) {
                    guardarFrecuenciaUso("D41");
                }
            }
        }
        mostrarPantalla(event, "RegistroLecheListaControlador", "Selección de animales para registro de leche");
    }

    @FXML
    public void mostrarPantallaRegistroLecheAcumulada(ActionEvent event) {
        mostrarPantalla(event, "RegistroLecheAcumuladaControlador", "Registro de leche acumulada");
    }

    /**
     * Same counting rule, for the btnD22 button and code D22.
     */
    @FXML
    public void mostrarPantallaCelosyServicios(ActionEvent event) {
        if (event != null) {
            Object origen = event.getSource();
            if (origen instanceof Button) {
                Button boton = (Button) origen;
                if (boton.getId().equals("btnD22")) {
                    guardarFrecuenciaUso("D22");
                }
            }
        }
        mostrarPantalla(event, "CelosyServiciosControlador", "Entrada de celos y servicios");
    }

    @FXML
    public void mostrarPantallaPlaneadaAbierta(ActionEvent event) {
        mostrarPantalla(event, "PlaneadaAbiertaControlador", "Vacas planeadas abiertas");
    }

    /**
     * Uses the overload with a stage configurer: the window stays non-resizable and Escape does
     * not close it, but it gets a 750 × 665 minimum size and DECORATED style instead of UTILITY.
     * initStyle is allowed here because mostrarPantalla calls the configurer before the stage is
     * shown.
     */
    @FXML
    public void mostrarPantallaExamenesyTratamientos(ActionEvent event) {
        mostrarPantalla(event, "ExamenesyTratamientosControlador", "Entrada de exámenes y tratamientos", false, false, stage -> {
            stage.setMinWidth(750);
            stage.setMinHeight(665);
            stage.initStyle(StageStyle.DECORATED);
        });
    }

    @FXML
    public void mostrarPantallaEnfermedadesIndividuales(ActionEvent event) {
        mostrarPantalla(event, "EnfermedadesIndividualesControlador", "Enfermedades individuales");
    }

    @FXML
    public void mostrarPantallaEnfermedadesGrupales(ActionEvent event) {
        mostrarPantalla(event, "EnfermedadesGrupalesControlador", "Enfermedades grupales");
    }

    @FXML
    public void mostrarPantallaMastitisSubclinica(ActionEvent event) {
        mostrarPantalla(event, "CMTControlador", "Mastitis subclínica (CMT)");
    }

    @FXML
    public void mostrarPantallaControlEntradaDatos(ActionEvent event) {
        mostrarPantalla(event, "ControlEntradaDatosControlador", "Control de entrada de datos");
    }

    @FXML
    public void mostrarPantallaIdentificacionEstablecimiento(ActionEvent event) {
        mostrarPantalla(event, "IdentificacionEstablecimientoControlador", "Identificación de establecimiento");
    }

    @FXML
    public void mostrarPantallaCargarEquivalencias(ActionEvent event) {
        mostrarPantalla(event, "CargarEquivalenciasControlador", "Cargar equivalencias");
    }

    @FXML
    public void mostrarPantallaExportarEquivalencias(ActionEvent event) {
        mostrarPantalla(event, "ExportarEquivalenciasControlador", "Exportar equivalencias");
    }

    @FXML
    public void mostrarPantallaCargarDatosLector(ActionEvent event) {
        mostrarPantalla(event, "CargarDatosLectorControlador", "Cargar datos del lector");
    }

    @FXML
    public void mostrarPantallaModificacionAnimal(ActionEvent event) {
        // Passing true makes Escape close this modification window, as for the other
        // identification and exit modifications below.
        mostrarPantalla(event, "ModificacionAnimalControlador", "Modificación de identificación de animales", true);
    }

    @FXML
    public void mostrarPantallaModificacionSalidasIndividuales(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("esModificacion", true);
        mostrarPantallaParametros(event, SalidasIndividualesControlador.class, "Modificar salidas individuales", parametros);
    }

    @FXML
    public void mostrarPantallaModificacionSalidasMatadero(ActionEvent event) {
        mostrarPantalla(event, "ModificacionSalidasMataderoControlador", "Modificación de salidas a matadero", true);
    }

    @FXML
    public void mostrarPantallaModificacionSalidasSubasta(ActionEvent event) {
        mostrarPantalla(event, "ModificacionSalidasSubastaControlador", "Modificación de salidas a subasta", true);
    }

    @FXML
    public void mostrarPantallaModificacionSalidasFinca(ActionEvent event) {
        mostrarPantalla(event, "ModificacionSalidasFincaControlador", "Modificación de ventas a finca", true);
    }

    @FXML
    public void mostrarPantallaModificacionToro(ActionEvent event) {
        mostrarPantalla(event, "ModificacionToroControlador", "Modificación de identificación de toros", true);
    }

    @FXML
    public void mostrarPantallaEliminarEmbriones(ActionEvent event) {
        mostrarPantalla(event, "EliminarEmbrionesControlador", "Eliminar embriones de la finca", true);
    }

    @FXML
    public void mostrarPantallaSalidaEmbrionesEliminar(ActionEvent event) {
        mostrarPantalla(event, "SalidaEmbrionesEliminarControlador", "Eliminar salida de embriones", true);
    }

    @FXML
    public void mostrarPantallaCambioCodigoAnimal(ActionEvent event) {
        mostrarPantalla(event, "CambiarCodigoAnimalControlador", "Modificación de código a un animal", true);
    }

    @FXML
    public void mostrarPantallaModificacionMovimientosSemen(ActionEvent event) {
        mostrarPantalla(event, "ModificacionMovimientosSemenControlador", "Modificación de movimientos del inventario de semen", true);
    }

    @FXML
    public void mostrarPantallaModificacionCelosYServicios(ActionEvent event) {
        mostrarPantalla(event, "ModificacionCelosYServiciosControlador", "Modificación de Celos y Servicios", true);
    }

    @FXML
    public void mostrarPantallaModificacionPartos(ActionEvent event) {
        mostrarPantalla(event, "ModificacionPartosControlador", "Modificación de Partos", true);
    }

    @FXML
    public void mostrarPantallaModificacionDestete(ActionEvent event) {
        mostrarPantalla(event, "ModificacionDesteteControlador", "Modificación de destete", true);
    }

    /**
     * Reuses CMTControlador with esModificacion true through ventanaUtil, whereas the D33 entry
     * opens the same controller's FXML through mostrarPantalla.
     */
    @FXML
    public void mostrarPantallaModificacionCMT(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("esModificacion", true);
        mostrarPantallaParametros(event, CMTControlador.class, "Modificar registro de CMT", parametros);
    }

    @FXML
    public void mostrarPantallaModificacionFechaCMT(ActionEvent event) {
        // Fifth argument true makes this stage resizable; Escape does not close it.
        mostrarPantalla(event, "ModificacionFechaCMTControlador", "Cambio de fecha de CMT", false, true);
    }

    @FXML
    public void mostrarPantallaModificacionVacunacion(ActionEvent event) {
        mostrarPantalla(event, "ModificacionVacunacionControlador", "Modificación de aplicación de productos (vacunas/desparasitantes/otros)", false, true);
    }

    @FXML
    public void mostrarPantallaModificacionPesaLeche(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("esModificacion", true);
        mostrarPantallaParametros(event, RegistroLecheListaControlador.class, "Modificar registro de pesa de leche individual", parametros);
    }

    @FXML
    public void mostrarPantallaModificacionPesaLecheFecha(ActionEvent event) {
        mostrarPantalla(event, "ModificacionPesaLecheFechaControlador", "Cambio de fecha de pesa de leche", false, true);
    }

    @FXML
    public void mostrarPantallaModificacionLecheAcumulada(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("esModificacion", true);
        mostrarPantallaParametros(event, RegistroLecheAcumuladaControlador.class, "Modificar lactancias completas", parametros);
    }

    @FXML
    public void mostrarPantallaModificacionSecado(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("esModificacion", true);
        mostrarPantallaParametros(event, RegistroSecadoControlador.class, "Modificar secados", parametros);
    }

    @FXML
    public void mostrarPantallaModificacionVentaLeche(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("esModificacion", true);
        mostrarPantallaParametros(event, VentaLecheControlador.class, "Modificar ventade leche", parametros);
    }

    @FXML
    public void mostrarPantallaModificacionCondicionCorporal(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("esModificacion", true);
        mostrarPantallaParametros(event, CondicionCorporalControlador.class, "Modificar registro de condición corporal", parametros);
    }

    @FXML
    public void mostrarPantallaModificacionFechaCondicionCorporal(ActionEvent event) {
        mostrarPantalla(event, "ModificacionFechaCondicionCorporalControlador", "Cambio de fecha de condición corporal", false, true);
    }

    @FXML
    public void mostrarPantallaModificacionPesoCorporal(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("esModificacion", true);
        mostrarPantallaParametros(event, PesoCorporalControlador.class, "Modificar registro de peso corporal", parametros);
    }

    @FXML
    public void mostrarPantallaModificacionFechaPeso(ActionEvent event) {
        mostrarPantalla(event, "ModificacionFechaPesoControlador", "Cambio de fecha de peso corporal", false, true);
    }

    @FXML
    public void mostrarPantallaModificacionMedidas(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("esModificacion", true);
        mostrarPantallaParametros(event, MedidasControlador.class, "Modificar registro de medidas y puntajes", parametros);
    }

    @FXML
    public void mostrarPantallaModificacionFechaClasificacionLineal(ActionEvent event) {
        mostrarPantalla(event, "ModificacionFechaClasificacionLinealControlador", "Cambio de fecha de clasificación lineal", false, true);
    }

    @FXML
    public void mostrarPantallaParametrosReproductivosHembras(ActionEvent event) {
        mostrarPantalla(event, "ParametrosReproductivosHembrasControlador", "Parámetros reproductivos de hembras");
    }

    @FXML
    public void mostrarPantallaResumenProduccionySalud(ActionEvent event) {
        mostrarPantalla(event, "ResumenProduccionySaludControlador", "Resumen de producción y salud");
    }

    @FXML
    public void mostrarPantallaEstadoReproductivoActualHembras(ActionEvent event) {
        mostrarPantalla(event, "EstadoReproductivoActualHembrasControlador", "Estado reproductivo actual de hembras");
    }

    /**
     * Private, so the tree can call it only because invokeMenuAction makes the method accessible
     * first.
     */
    @FXML
    private void mostrarPantallaEstadoGeneralHato(final ActionEvent event) {
        mostrarPantalla(event, "EstadoGeneralHatoControlador", "Estado general del hato", false, true);
    }

    @FXML
    private void mostrarPantallaVistaGeneralHato(final ActionEvent event) {
        mostrarPantalla(event, "VistaGeneralHatoControlador", "Vista general del hato", false, true);
    }

    @FXML
    public void mostrarPantallaCondicionCorporalFecha(ActionEvent event) {
        mostrarPantalla(event, "CondicionCorporalPorFechaControlador", "Condicion corporal por fecha");
    }

    @FXML
    public void mostrarPantallaPesoCorporalFecha(ActionEvent event) {
        mostrarPantalla(event, "PesoCorporalPorFechaControlador", "Crecimiento por fecha");
    }

    @FXML
    public void mostrarPantallaReporteSomaticasCMT(ActionEvent event) {
        mostrarPantalla(event, "AnalisisCelulasSomaticasCMTControlador", "Reporte de células somáticas/CMT");
    }

    @FXML
    public void mostrarPantallaListadoLactancias(ActionEvent event) {
        mostrarPantalla(event, "ListadoLactanciasControlador", "Listado de producción por lactancia");
    }

    @FXML
    public void mostrarPantallaLactanciasTodasVacas(ActionEvent event) {
        mostrarPantalla(event, "LactanciasTodasVacasPartosControlador", "Lactancias de todas las vacas y partos");
    }

    @FXML
    public void mostrarPantallaPesasLechePorFecha(ActionEvent event) {
        mostrarPantalla(event, "PesasLechePorFechaControlador", "Datos por fecha de pesa");
    }

    @FXML
    public void mostrarPantallaReporteIndividualSecuencial(ActionEvent event) {
        mostrarPantalla(event, "ReporteIndividualSecuencialLecheControlador", "Reporte individual secuencial");
    }

    @FXML
    public void mostrarPantallaAnalisisServiciosAnimalesParidos(ActionEvent event) {
        mostrarPantalla(event, "AnalisisServiciosAnimalesParidosControlador", "Análisis de servicios de animales paridos");
    }

    @FXML
    public void mostrarPantallaPatronPartos6Meses(ActionEvent event) {
        mostrarPantalla(event, "PatronPartos6MesesControlador", "Patrón de partos próximos 6 meses");
    }

    @FXML
    public void mostrarPantallaTasaPrenez(ActionEvent event) {
        mostrarPantalla(event, "TasaPrenezControlador", "Tasa de preñez");
    }

    /**
     * Hands the footer labels to the finca-change window in the parameter map. After
     * ventanaUtil.mostrar returns, it reloads the menus, the footer and the parameters view from
     * the EntradaDatos globals. If that window changed EntradaDatos.FINCA, cargarMenu picks up the
     * new finca and its permissions.
     */
    @FXML
    public void mostrarPantallaCambioFinca(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("usuario", this.lblUsuario);
        parametros.put("finca", this.lblFinca);
        parametros.put("fecha", this.lblFecha);
        parametros.put("actualizada", this.lblActualizada);
        parametros.put("nombreFinca", this.lblNombreFinca);
        parametros.put("propietario", this.lblPropietario);
        mostrarPantallaParametros(event, CambioFincaControlador.class, "Cambiar a otra finca", parametros);
        cargarMenu();
        actualizarFooterMenu();
        verParametrosFinca();
    }

    @FXML
    public void mostrarPantallaCrearFinca(ActionEvent event) {
        mostrarPantalla(event, "CrearModificarFincaControlador", "Crear o modificar una finca");
    }

    @FXML
    public void mostrarPantallaRespaldoFincas(ActionEvent event) {
        mostrarPantalla(event, "RespaldoFincasControlador", "Respaldo de Fincas");
    }

    /**
     * Only the license code CR000 may open the import screen; any other license gets a warning and
     * nothing opens.
     */
    @FXML
    public void mostrarPantallaImportarFincas(ActionEvent event) {
        if (!EntradaDatos.LICENCIA_CODIGO.equals("CR000")) {
            this.modalUtil.mensajeAdvertencia("No está permitido ingresar a esta opción.");
            return;
        }
        mostrarPantalla(event, "ImportarFincasControlador", "Importar fincas");
    }

    @FXML
    public void mostrarPantallaActualizacionFinca(ActionEvent event) {
        mostrarPantalla(event, "ActualizacionFincaControlador", "Actualización de la finca");
    }

    @FXML
    public void mostrarPantallaParametrosFinca(ActionEvent event) {
        mostrarPantalla(event, "ParametrosFincaControlador", "Calcular parametros de finca");
    }

    /**
     * Shown only when util.validacionSentinelPantalla passes; otherwise the content area is left
     * as it is. Clearing txtIr and btnIr's action keeps a code typed earlier from reopening a
     * screen.
     */
    @FXML
    public void verParametrosFinca() {
        if (this.util.validacionSentinelPantalla()) {
            mostrarVistaEnContenido("com/fennemex/vampp/controlador/VerParametrosFincaControlador.fxml");
            txtIr.setText(null);
            btnIr.setOnAction(null);
        }
    }

    public void mostrarPantallaTablaAlimentos(ActionEvent event) {
        mostrarPantalla(event, "TablaAlimentosControlador", "Tabla de alimentos de la finca", true);
    }

    public void mostrarPantallaEstrategiaAlimentacionLactantes(ActionEvent event) {
        mostrarPantalla(event, "EstrategiaAlimentacionLactantesControlador", "Estrategia alimentación vacas en producción", true);
    }

    public void mostrarPantallaEstrategiaAlimentacionSecas(ActionEvent event) {
        mostrarPantalla(event, "EstrategiaAlimentacionSecasControlador", "Estrategia alimentación vacas secas", true);
    }

    public void mostrarPantallaEstrategiaAlimentacionReemplazos(ActionEvent event) {
        mostrarPantalla(event, "EstrategiaAlimentacionReemplazosControlador", "Estrategia alimentación reemplazos", true);
    }

    public void mostrarPantallaReporteAlimentacion(ActionEvent event) {
        mostrarPantalla(event, "ReporteAlimentacionControlador", "Reporte de alimentación por grupo animal", true);
    }

    public void mostrarPantallaReporteAlimentacionResumido(ActionEvent event) {
        mostrarPantalla(event, "ReporteAlimentacionResumidoControlador", "Reporte de alimentación resumido", true);
    }

    public void mostrarPantallaReporteCompraAlimentos(ActionEvent event) {
        mostrarPantalla(event, "ReporteCompraAlimentosControlador", "Reporte de compra", true);
    }

    public void mostrarPantallaConfiguracionSistema(ActionEvent event) {
        mostrarPantalla(event, "ConfiguracionSistemaControlador", "Opciones del Sistema", true);
    }

    public void mostrarPantallaValoresMeta(ActionEvent event) {
        mostrarPantalla(event, "ValoresMetaControlador", "Definir valores meta de la finca", true);
    }

    public void mostrarPantallaBorrarAnimal(ActionEvent event) {
        mostrarPantalla(event, "BorrarAnimalControlador", "Borrar un animal", true);
    }

    /**
     * Passing true lets Escape close the window, as for the other administrator screens that pass
     * true.
     */
    @FXML
    public void mostrarPantallaResumenMensualHato(ActionEvent event) {
        mostrarPantalla(event, "ResumenMensualHatoControlador", "Resumen mensual de parámetros del hato", true);
    }

    @FXML
    public void mostrarPantallaGestionUsuarios(ActionEvent event) {
        mostrarPantalla(event, "UsuariosPermisosAccesoControlador", "Gestión de usuarios", true);
    }

    @FXML
    public void mostrarPantallaAccesoFincas(ActionEvent event) {
        mostrarPantalla(event, "AccesoFincasControlador", "Gestión de acceso a fincas", true);
    }

    public void mostrarPantallaBotiquinDeLaFinca(ActionEvent event) {
        mostrarPantalla(event, "BotiquinDeLaFincaControlador", "Botiquín de la finca", true);
    }

    @FXML
    public void mostrarPantallaHembrasPresentes(ActionEvent event) {
        mostrarPantalla(event, "HembrasPresentesControlador", "Inventario de hembras presentes según parto");
    }

    @FXML
    public void mostrarPantallaHembrasPrenadasVacias(ActionEvent event) {
        mostrarPantalla(event, "HembrasPrenadasVaciasControlador", "Inventario de hembras preñadas o vacias");
    }

    @FXML
    public void mostrarPantallaInventariosHembras(ActionEvent event) {
        mostrarPantalla(event, "InventariosHembrasControlador", "Inventario de hembras (varios)");
    }

    @FXML
    public void mostrarPantallaMachosPresentes(ActionEvent event) {
        mostrarPantalla(event, "MachosPresentesControlador", "Inventario de machos presentes");
    }

    @FXML
    public void mostrarPantallaMachosComprados(ActionEvent event) {
        mostrarPantalla(event, "MachosCompradosControlador", "Inventario de machos comprados");
    }

    @FXML
    public void mostrarPantallaTorosPresentes(ActionEvent event) {
        mostrarPantalla(event, "InventarioTorosReproductoresControlador", "Inventario de toros reproductores/semen de la finca");
    }

    @FXML
    public void mostrarPantallaInventarioSemen(ActionEvent event) {
        mostrarPantalla(event, "InventarioSemenActualControlador", "Pajillas disponibles");
    }

    @FXML
    public void mostrarPantallaMovimientosSemen(ActionEvent event) {
        mostrarPantalla(event, "MovimientosSemenControlador", "Inventario de semen");
    }

    @FXML
    public void mostrarPantallaEmbrionesPresentes(ActionEvent event) {
        mostrarPantalla(event, "InventarioEmbrionesControlador", "Inventario de embriones");
    }

    @FXML
    public void mostrarPantallaEmbrionesUtilizados(ActionEvent event) {
        mostrarPantalla(event, "InventarioEmbrionesUtilizadosControlador", "Inventario de embriones utilizados/salidos");
    }

    @FXML
    public void mostrarPantallaAnimalesSalidos(ActionEvent event) {
        mostrarPantalla(event, "AnimalesSalidosControlador", "Inventario de animales salidos");
    }

    @FXML
    public void mostrarPantallaAnimalesIdElectronica(ActionEvent event) {
        mostrarPantalla(event, "InventarioAnimalesIdElectronicaControlador", "Inventario de animales con ID electrónica");
    }

    /**
     * Counts H11 when clicked through the fixed btnH11 button; other callers are counted in
     * invokeMenuAction.
     */
    @FXML
    public void mostrarPantallaHistoriaVaca(ActionEvent event) {
        if (event != null) {
            Object origen = event.getSource();
            if (origen instanceof Button) {
                Button boton = (Button) origen;
                if (boton.getId().equals("btnH11")) {
                    guardarFrecuenciaUso("H11");
                }
            }
        }
        mostrarPantalla(event, "HistoriaVacaControlador", "Historial de la vaca");
    }

    @FXML
    public void mostrarPantallaHistoriaMacho(ActionEvent event) {
        mostrarPantalla(event, "HistoriaMachoControlador", "Historial del Macho");
    }

    @FXML
    public void mostrarPantallaHistoriaToro(ActionEvent event) {
        mostrarPantalla(event, "HistoriaToroControlador", "Historial del Toro");
    }

    @FXML
    public void mostrarPantallaListadoLecheVaca(ActionEvent event) {
        mostrarPantalla(event, "ListadoLecheVacaControlador", "Listado Producción de leche");
    }

    @FXML
    public void mostrarPantallaGraficoLecheVaca(ActionEvent event) {
        mostrarPantalla(event, "GraficoProduccionVacaControlador", "Gráfico de producción de leche");
    }

    @FXML
    public void mostrarPantallaGraficoCrecimiento(ActionEvent event) {
        mostrarPantalla(event, "GraficoCrecimientoIndividualControlador", "Gráfico de crecimiento individual");
    }

    @FXML
    public void mostrarPantallaDescendientes(ActionEvent event) {
        mostrarPantalla(event, "DescendientesAnimalControlador", "Descendientes");
    }

    @FXML
    public void mostrarPantallaHijosPorAnimal(ActionEvent event) {
        mostrarPantalla(event, "HijosPorAnimalControlador", "Hijos por padre/madre");
    }

    @FXML
    public void mostrarPantallaObtenerReportesPersonalizado(ActionEvent event) {
        mostrarPantalla(event, "ReportePersonalizadoControlador", "Reportes Personalizados");
    }

    @FXML
    public void mostrarPantallaGeneradorLista(ActionEvent event) {
        mostrarPantalla(event, "GeneradorListaControlador", "Crear o modificar reportes personalizados");
    }

    @FXML
    public void mostrarPantallaRegistroSecado(ActionEvent event) {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("esModificacion", false);
        mostrarPantallaParametros(event, RegistroSecadoControlador.class, "Registro de secado comercial", parametros);
    }

    @FXML
    public void mostrarPantallaVentaLeche(ActionEvent event) {
        mostrarPantalla(event, "VentaLecheControlador", "Venta de leche a planta");
    }

    @FXML
    public void mostrarPantallaImportarLeche(ActionEvent event) {
        mostrarPantalla(event, "ImportarLecheDosPinosControlador", "Importar datos de leche (Dos Pinos)");
    }

    @FXML
    public void mostrarPantallaPlantaLeche(ActionEvent event) {
        mostrarPantalla(event, "PlantaLecheControlador", "Datos de planta de leche");
    }

    @FXML
    public void mostrarPantallaImportarPesasLeche(ActionEvent event) {
        mostrarPantalla(event, "ImportarPesasLecheControlador", "Importar pesas de maquina ordeño");
    }

    @FXML
    public void mostrarPantallaRegistroCondicionCorporal(ActionEvent event) {
        mostrarPantalla(event, "CondicionCorporalControlador", "Selección de animales para registro de condicion corporal");
    }

    /**
     * Counts D52 when clicked through the fixed btnD52 button; tree and quick-button calls are
     * counted elsewhere.
     */
    @FXML
    public void mostrarPantallaRegistroPesoCorporal(ActionEvent event) {
        if (event != null) {
            Object origen = event.getSource();
            if (origen instanceof Button) {
                Button boton = (Button) origen;
                if (boton.getId().equals("btnD52")) {
                    guardarFrecuenciaUso("D52");
                }
            }
        }
        mostrarPantalla(event, "PesoCorporalControlador", "Selección de animales para registro de peso corporal");
    }

    @FXML
    public void mostrarPantallaRegistroMedidas(ActionEvent event) {
        mostrarPantalla(event, "MedidasControlador", "Selección de animales para registro de medidas y puntajes");
    }

    /**
     * Reached through the tree entry D34, whose method name string uses this exact spelling for
     * the reflective lookup.
     */
    @FXML
    public void MostrarPantallaVacunacionDesparasitaciónOtras(ActionEvent event) {
        mostrarPantalla(event, "VacunacionDesparasitacionOtrasControlador", "Seleccion de animales para Vacunación/desparasitación");
    }

    @FXML
    public void mostrarPantallaListaAgendaDeEventos(ActionEvent event) {
        mostrarPantalla(event, "AgendaEventosControlador", "Agenda de eventos");
    }

    @FXML
    public void mostrarPantallaDefinicionGrupos(ActionEvent event) {
        mostrarPantalla(event, "DefinicionGruposControlador", "Definición de lotes/grupos de análisis");
    }

    @FXML
    public void mostrarPantallaAsignarAnimalesLotes(ActionEvent event) {
        mostrarPantalla(event, "AsignarAnimalesLotesControlador", "Asignación de animales en lote");
    }

    @FXML
    public void mostrarPantallaAsignarAnimalesGrupo(ActionEvent event) {
        mostrarPantalla(event, "AsignarAnimalesGrupoControlador", "Asignar animales en grupos de análisis");
    }

    @FXML
    public void mostrarPantallaGruposLotes(ActionEvent event) {
        mostrarPantalla(event, "GruposLotesControlador", "Crear/modificar grupos de lotes");
    }

    public void mostrarPantallaDestete(ActionEvent event) {
        mostrarPantalla(event, "RegistroDesteteControlador", "Registro de destete de terneros");
    }

    @FXML
    private void mostrarPantallaEstructuraDelHato(final ActionEvent event) {
        mostrarPantalla(event, "EstructuraDelHatoControlador", "Estructura del hato");
    }

    public void mostrarPantallaBorrarFinca(ActionEvent event) {
        mostrarPantalla(event, "BorrarFincaSeleccionarControlador", "Borrar una finca");
    }

    public void mostrarPantallaIngresoLicenciaUsuario(ActionEvent event) {
        mostrarPantalla(event, "IngresoLicenciaUsuarioControlador", "Ingreso de licencia y usuario");
    }

    @FXML
    public void mostrarPantallaAcercade(final ActionEvent event) {
        mostrarPantalla(event, "AcercadeControlador", "Acerca de");
    }

    /**
     * Defaults cerrarConEscape to false, so Escape does not close the window.
     */
    private void mostrarPantalla(
            final ActionEvent event,
            final String nombreFxml,
            final String titulo) {
        mostrarPantalla(event, nombreFxml, titulo, false);
    }

    /**
     * Defaults redimensionable to false, so the window cannot be resized.
     */
    private void mostrarPantalla(
            final ActionEvent event,
            final String nombreFxml,
            final String titulo,
            final boolean cerrarConEscape) {
        mostrarPantalla(event, nombreFxml, titulo, cerrarConEscape, false);
    }

    /**
     * A null configurarStage makes the full form apply the UTILITY style.
     */
    private void mostrarPantalla(
            final ActionEvent event,
            final String nombreFxml,
            final String titulo,
            final boolean cerrarConEscape,
            final boolean redimensionable) {
        mostrarPantalla(event, nombreFxml, titulo, cerrarConEscape, redimensionable, null);
    }

    /**
     * Opens a screen as an application-modal window over the main stage. If
     * util.validacionSentinelPantalla fails, it calls cerrar, which exits the application.
     * Otherwise it shows a loading notice and loads the FXML after the pause, adding Styles.css,
     * the Escape handler, resizability and either UTILITY style or the caller's configuration. The
     * method returns before the window appears; in every outcome the notice is hidden and txtIr
     * and btnIr are cleared.
     */
    private void mostrarPantalla(
            final ActionEvent event,
            final String nombreFxml,
            final String titulo,
            final boolean cerrarConEscape,
            final boolean redimensionable,
            final Consumer<Stage> configurarStage) {
        if (!this.util.validacionSentinelPantalla()) {
            this.cerrar(event);
            return;
        }

        final Stage stagePadre = this.getMainStage();
        this.util.mostrarAvisoCalculo(stagePadre, "Cargando pantalla…");

        // A 100 ms delay. The load runs on the FX thread in the pulse after the pause's finish handler, where the
        // screen's own dialogs may show (showAndWait is not allowed while an animation is processed).
        final PauseTransition pausa = new PauseTransition(Duration.millis(100));
        pausa.setOnFinished(e -> Platform.runLater(() -> {
            // The name is resolved as a classpath resource without a leading slash, because the
            // system class loader is used. For example "CMTControlador" becomes
            // "com/fennemex/vampp/controlador/CMTControlador.fxml".
            final String recurso = "com/fennemex/vampp/controlador/" + nombreFxml + ".fxml";
            // Tracks whether the notice was already hidden just before the modal showed, so the
            // finally block hides it only on failure paths and exactly once.
            boolean avisoOculto = false;

            // try-with-resources closes the FXML stream after loading. A missing resource is
            // turned into an IOException so it follows the same logging path as a load failure.
            try (final InputStream is = ClassLoader.getSystemResourceAsStream(recurso)) {
                if (is == null) {
                    throw new IOException("No se encontró el archivo FXML: " + recurso);
                }

                final Parent nuevaVentana = this.loader.get().load(is);
                nuevaVentana.getStylesheets().add("/styles/Styles.css");

                final Stage stage = new Stage();
                final Scene escena = new Scene(nuevaVentana);

                // The handler is on the scene, so Escape pressed in any focused control closes the
                // stage unless that control consumes the key first.
                if (cerrarConEscape) {
                    escena.setOnKeyPressed(ke -> {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    });
                }

                stage.setScene(escena);
                stage.setTitle(titulo);
                stage.setResizable(redimensionable);

                // initStyle must be called before the stage is shown, which is why the default
                // style and the caller's configuration both run here, before mostrarVentanaModal.
                if (configurarStage == null) {
                    stage.initStyle(StageStyle.UTILITY);
                } else {
                    configurarStage.accept(stage);
                }

                // Ocultar el aviso antes de abrir la ventana modal
                this.util.ocultarAvisoCalculo();
                avisoOculto = true;

                // show() does not block, so the finally block runs while the new window is still
                // open.
                mostrarVentanaModal(stage, stagePadre);

            } catch (final IOException ex) {
                log.error(nombreFxml + "(PrincipalControlador)", ex);
                // The error is stored in a later pulse, after the finally block has hidden the
                // loading notice.
                Platform.runLater(() -> this.util.guardarError(ex));
            } finally {
                if (!avisoOculto) {
                    this.util.ocultarAvisoCalculo();
                }
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
            }
        }));
        pausa.play();
    }

    /**
     * Opens a screen by controller class through ventanaUtil.mostrar, with the main stage as
     * parent and the parameter map. Unlike mostrarPantalla there is no pause or loading notice,
     * and the side menu is expanded right after mostrar returns. A failed sentinel check exits
     * through cerrar; any exception is logged and stored; txtIr and btnIr are cleared in every
     * case.
     */
    private void mostrarPantallaParametros(
            final ActionEvent event,
            final Class controlador,
            final String titulo,
            final Map<String, Object> parametros) {
        if (!this.util.validacionSentinelPantalla()) {
            this.cerrar(event);
            return;
        }

        try {
            // Obtener el Stage padre (MainStage)
            final Stage stagePadre = this.getMainStage();

            // Mostrar la ventana
            this.ventanaUtil.mostrar(
                    titulo,
                    controlador,
                    stagePadre,
                    parametros);
            // expandir el sidebar
            expandirSidebar();
            // Limpiar txtIr y btnIr después de mostrar la ventana
            this.txtIr.setText(null);
            this.btnIr.setOnAction(null);
        } catch (Exception ex) {
            log.error(controlador.getName() + "(PrincipalControlador)", ex);
            this.util.guardarError(ex);
        } finally {
            // Asegurar limpieza incluso si hay excepción
            this.txtIr.setText(null);
            this.btnIr.setOnAction(null);
        }
    }

    /**
     * Ends the remote session only when the connection type equals API, compared case-sensitively,
     * then clears the goto state. Platform.exit shuts down the JavaFX runtime, which closes every
     * open window of the application.
     */
    @FXML
    public void cerrar(final ActionEvent event) {
        if (EntradaDatos.TIPO_CONEXION_BD.equals("API")) {
            cerrarCognito();
        }

        this.txtIr.setText(null); // Limpiar antes de cerrar
        this.btnIr.setOnAction(null);
        Platform.exit();
    }

    // Obtiene la ventana principal desde customMenuView
    private Stage obtenerVentanaPrincipal() {
        // Unlike getMainStage it has no null checks, so customMenuView must already be in a scene
        // with a window.
        return (Stage) this.customMenuView.getScene().getWindow();
    }

    // Método para limpiar el estado del menú y deseleccionar items activos
    private void limpiarEstadoMenu() {
        // Usar método público de CustomMenuView para limpiar el item activo
        if (this.customMenuView != null) {
            // Runs whenever a modal from mostrarVentanaModal hides, and from limpiarContenido. It
            // clears the highlighted tree item, then restores the side menu to the width for the
            // current stage.
            this.customMenuView.clearActiveMenuItem();
        }
        expandirSidebar();
    }

    // Método auxiliar para mostrar ventanas modales de forma consistente
    private void mostrarVentanaModal(final Stage stage) {
        // Same as the two-argument form but sets no owner window.
        colapsarSidebar();
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setOnHidden(event -> this.limpiarEstadoMenu());
        stage.show();
    }

    /**
     * Collapses the side menu while the modal is up, and the onHidden handler restores it.
     * APPLICATION_MODAL blocks input to the application's other windows. initModality and
     * initOwner must come before show, and show returns at once, unlike showAndWait.
     */
    private void mostrarVentanaModal(final Stage stage, final Stage owner) {
        colapsarSidebar();
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initOwner(owner);
        stage.setOnHidden(event -> this.limpiarEstadoMenu());
        stage.show();
    }

    /**
     * Returns null before customMenuView is in a scene; callers pass the result on as the parent
     * of new windows.
     */
    private Stage getMainStage() {
        if (this.customMenuView != null && this.customMenuView.getScene() != null) {
            return (Stage) this.customMenuView.getScene().getWindow();
        }
        return null;
    }

    // --- Alternar el sidebar entre colapsado y expandido ---
    @FXML
    private void toggleSidebar() {
        // The same prefWidth < 200 test decides the collapsed state here, in colapsarSidebar, in
        // expandirSidebar and in the stage-width listener.
        if (this.sideMenuVBox != null) {
            final boolean isCollapsed = this.sideMenuVBox.getPrefWidth() < 200;
            if (isCollapsed) {
                expandirSidebar();
            } else {
                colapsarSidebar();
            }
        }
    }

    /**
     * Does nothing when already collapsed. Otherwise it shrinks the side box to 85 px, hides the
     * menu and goto bar, and scales the first ImageView in vamppLogoPane to 60 %. The original
     * size comes from fitWidth/fitHeight, else the image size, else 110 × 97; for example, 110 ×
     * 97 becomes 66 × 58.2, with no side under 16 px. customMenuView keeps its pinned width.
     */
    private void colapsarSidebar() {
        if (this.sideMenuVBox != null) {
            final boolean isCollapsed = this.sideMenuVBox.getPrefWidth() < 200;
            if (!isCollapsed) {
                this.sideMenuVBox.setPrefWidth(85);
                // Ocultar el contenido del menú y la barra IR
                if (this.menuScrollPane != null) {
                    this.menuScrollPane.setVisible(false);
                    // setManaged(false) removes the nodes from layout as well as from view, so the
                    // narrow box is not sized around them.
                    this.menuScrollPane.setManaged(false);
                }
                if (this.gotoBar != null) {
                    this.gotoBar.setVisible(false);
                    this.gotoBar.setManaged(false);
                }
                // Ajustar el logoVampp al 60% guardando el tamaño original
                if (this.vamppLogoPane != null) {
                    for (final Node n : this.vamppLogoPane.getChildren()) {
                        if (n instanceof ImageView) {
                            final ImageView iv = (ImageView) n;
                            // Guardar tamaño original en properties si aún no se ha hecho
                            final Object storedW = iv.getProperties().get("origFitWidth");
                            final Object storedH = iv.getProperties().get("origFitHeight");
                            final double origW = storedW instanceof Double ? (Double) storedW :
                                    (iv.getFitWidth() > 0 ? iv.getFitWidth() : (iv.getImage() != null ? iv.getImage().getWidth() : 110));
                            final double origH = storedH instanceof Double ? (Double) storedH :
                                    (iv.getFitHeight() > 0 ? iv.getFitHeight() : (iv.getImage() != null ? iv.getImage().getHeight() : 97));
                            // Stored only when absent, so repeated collapses keep scaling from the
                            // true original size rather than from the already reduced 60 % size.
                            if (!(storedW instanceof Double)) {
                                iv.getProperties().put("origFitWidth", origW);
                            }
                            if (!(storedH instanceof Double)) {
                                iv.getProperties().put("origFitHeight", origH);
                            }
                            final double scale = 0.60; // 60%
                            final double targetW = Math.max(16, origW * scale);
                            final double targetH = Math.max(16, origH * scale);
                            iv.setFitWidth(targetW);
                            iv.setFitHeight(targetH);
                            // Sincronizar el tamaño del StackPane con el nuevo del logo
                            this.vamppLogoPane.setPrefSize(targetW, targetH);
                            this.vamppLogoPane.setMinSize(targetW, targetH);
                            this.vamppLogoPane.setMaxSize(targetW, targetH);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when already expanded. It picks the width from the current stage width with the
     * same bands as the stage-width listener; for example, 1100 gives 250, and with no stage yet
     * it uses 330. It applies that width to the side box and customMenuView, restores the logo
     * from the saved properties, and shows the menu and goto bar again.
     */
    private void expandirSidebar() {
        if (this.sideMenuVBox != null) {
            final boolean isCollapsed = this.sideMenuVBox.getPrefWidth() < 200;
            if (isCollapsed) {
                // Determinar el ancho correcto basado en el ancho de la ventana
                double targetWidth = 330; // ancho por defecto

                final Stage mainStage = getMainStage();
                if (mainStage != null) {
                    final double windowWidth = mainStage.getWidth();
                    if (windowWidth < 1000) {
                        targetWidth = 200; // ancho mínimo
                    } else if (windowWidth < 1200) {
                        targetWidth = 250; // ancho intermedio
                    } else if (windowWidth < 1400) {
                        targetWidth = 280; // ancho medio
                    } else {
                        targetWidth = 330; // ancho por defecto
                    }
                }

                this.sideMenuVBox.setPrefWidth(targetWidth);

                // También actualizar el customMenuView con el ancho correcto
                if (this.customMenuView != null) {
                    this.customMenuView.setPrefWidth(targetWidth);
                    this.customMenuView.setMinWidth(targetWidth);
                    this.customMenuView.setMaxWidth(targetWidth);
                }

                // Restaurar tamaño original del logoVampp si lo guardamos
                if (this.vamppLogoPane != null) {
                    for (final Node n : this.vamppLogoPane.getChildren()) {
                        if (n instanceof ImageView) {
                            final ImageView iv = (ImageView) n;
                            final Object storedW = iv.getProperties().get("origFitWidth");
                            final Object storedH = iv.getProperties().get("origFitHeight");
                            // A logo that was never collapsed has no saved size and keeps its
                            // current size.
                            if ((storedW instanceof Double) && (storedH instanceof Double)) {
                                final double origW = (Double) storedW;
                                final double origH = (Double) storedH;
                                iv.setFitWidth(origW);
                                iv.setFitHeight(origH);
                                // Sincronizar tamaño del contenedor con tamaño original de la imagen
                                this.vamppLogoPane.setPrefSize(origW, origH);
                                this.vamppLogoPane.setMinSize(origW, origH);
                                this.vamppLogoPane.setMaxSize(origW, origH);
                            }
                            break;
                        }
                    }
                }

                // Mostrar el contenido del menú y la barra IR
                if (this.menuScrollPane != null) {
                    this.menuScrollPane.setVisible(true);
                    this.menuScrollPane.setManaged(true);
                }
                if (this.gotoBar != null) {
                    this.gotoBar.setVisible(true);
                    this.gotoBar.setManaged(true);
                }
            }
        }
    }

    /**
     * Asks servicioSesionActiva to close the session only when both the account and token globals
     * are non-blank; failures are logged and stored. The session globals are blanked in the
     * finally block either way, and cognitoServicio.logout runs last regardless. The application
     * does not exit here; cerrar calls this method before Platform.exit.
     */
    public void cerrarCognito() {
        try {
            if (EntradaDatos.CUENTA_SESION_ACTIVA != null
                    && !EntradaDatos.CUENTA_SESION_ACTIVA.trim().isEmpty()
                    && EntradaDatos.TOKEN_SESION_ACTIVA != null
                    && !EntradaDatos.TOKEN_SESION_ACTIVA.trim().isEmpty()) {
                this.servicioSesionActiva.cerrarSesion(
                        EntradaDatos.CUENTA_SESION_ACTIVA,
                        EntradaDatos.TOKEN_SESION_ACTIVA,
                        EntradaDatos.DEVICE_ID_SESION_ACTIVA
                );
            }
        } catch (Exception ex) {
            log.warn("No se pudo cerrar la sesión activa en API.", ex);
            this.util.guardarError(ex);
        } finally {
            EntradaDatos.CUENTA_SESION_ACTIVA = "";
            EntradaDatos.TOKEN_SESION_ACTIVA = "";
            EntradaDatos.DEVICE_ID_SESION_ACTIVA = "";
        }
        // Runs after the session globals are cleared, whether or not the remote close succeeded;
        // an exception thrown here is not caught in this method.
        this.cognitoServicio.logout();
    }
}
