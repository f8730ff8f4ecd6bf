package com.fennemex.vampp.controlador;

import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.componente.CustomMenuView;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.servicio.ServicioSesionActiva;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controlador de la ventana principal.
 */
public class PrincipalControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);

	@Inject
	private com.fennemex.vampp.util.Util util;

	@Inject
	public VentanaUtil ventanaUtil;

	@Inject
	public CognitoServicio cognitoServicio;

	@Inject
	private ServicioSesionActiva servicioSesionActiva;

	@Inject
	public Provider<FXMLLoader> loader;

	@FXML
	private CustomMenuView customMenuView;

	@FXML
	private VBox sideMenuVBox;

	@FXML
	private StackPane vamppLogoPane;

	// Menú scrollable y barra de navegación (Ir a)
	@FXML
	private ScrollPane menuScrollPane;

	@FXML
	private HBox gotoBar;

	@FXML
	private TextField txtIr;

	@FXML
	private Button btnIr;

	@FXML
	private StackPane contentArea;

	@FXML
	private ImageView topDecoration;

	@FXML
	private ImageView lowDecoration;

	@FXML
	private ImageView logoVampp;

	public void mostrarPantallaBorrarFinca(ActionEvent event) throws IOException {
		// When the check fails, no window opens and the whole application is closed through
		// cerrar.
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/BorrarFincaControlador.fxml")) {
				// Each window gets a fresh loader from the Provider, since an FXMLLoader is meant
				// to load only once.
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene escena = new Scene(nuevaVentana);
				// Cerrar con ESC
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Borrar una finca");
				stage.setResizable(false);
				// initStyle, initModality and initOwner must all run before the stage is first
				// shown, which is why mostrarVentanaModal comes last.
				stage.initStyle(StageStyle.UTILITY);
				// May be null when the menu is not yet in a scene. The window then opens without
				// an owner but is still application modal.
				Stage stagePadre = getMainStage();
				mostrarVentanaModal(stage, stagePadre);
				// Once a window has opened, the "Ir a" text and its button action are cleared so a
				// later click cannot repeat the last jump.
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				Map<String, String> variables = new HashMap<>();
				// Reads every field of this controller by reflection so their values travel with
				// the exception in the report. Fields that cannot be read are left out of the map,
				// not failing the report.
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ex2) {
					}
				});
				// The keys "EXCEPCION" and "VARIABLES" are the names the mail window looks up, so
				// they must stay unchanged.
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
					{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}
				});
			}
		} else {
			cerrar(event);
		}
	}

	public void mostrarPantallaIngresoLicenciaUsuario(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/IngresoLicenciaUsuarioControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene escena = new Scene(nuevaVentana);
				// Cerrar con ESC
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Ingreso de licencia y usuario");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				Stage stagePadre = getMainStage();
				mostrarVentanaModal(stage, stagePadre);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ex2) {
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
					{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}
				});
			}
		} else {
			cerrar(event);
		}
	}

	public void mostrarPantallaAcercade(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/AcercadeControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene escena = new Scene(nuevaVentana);
				// Cerrar con ESC
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Acercade");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				Stage stagePadre = getMainStage();
				mostrarVentanaModal(stage, stagePadre);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ex2) {
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
					{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}
				});
			}
		} else {
			cerrar(event);
		}
	}

	@FXML
	public void cerrar(ActionEvent event) {
		// The remote session is closed only for the "API" connection type. Platform.exit runs in
		// every case.
		if (EntradaDatos.TIPO_CONEXION_BD.equals("API"))
			cerrarCognito();
		txtIr.setText(null);
		btnIr.setOnAction(null);
		Platform.exit();
	}

	private Stage obtenerVentanaPrincipal() {
		return (Stage) customMenuView.getScene().getWindow();
	}

	/**
	 * Limpia el estado visual del menú lateral cuando se cierra una ventana de
	 * contenido
	 */
	private void limpiarEstadoMenu() {
		// Limpiar el estado del menú para que no haya opción seleccionada
		if (customMenuView != null) {
			customMenuView.clearActiveMenuItem();
		}
		// Expandir el sidebar cuando vuelve a la ventana principal
		expandirSidebar();
	}

	/**
	 * Muestra una ventana modal con listener para limpiar el menú al cerrar.
	 */
	private void mostrarVentanaModal(Stage stage) {
		// Colapsar sidebar cuando se abre una ventana modal
		colapsarSidebar();
		// Configurar modalidad
		stage.initModality(Modality.APPLICATION_MODAL);
		// Listener para cuando se cierra la ventana
		stage.setOnHidden(evento -> {
			limpiarEstadoMenu();
		});
		// Mostrar ventana
		stage.show();
	}

	/**
	 * Muestra una ventana modal con listener para limpiar el menú al cerrar.
	 * @param stage  Ventana modal a mostrar
	 * @param owner  Escenario padre (la ventana principal)
	 */
	private void mostrarVentanaModal(Stage stage, Stage owner) {
		// Colapsar sidebar cuando se abre una ventana modal
		colapsarSidebar();
		// Configurar modalidad y owner para asociar con la ventana principal
		stage.initModality(Modality.APPLICATION_MODAL);
		// Setting the owner keeps the modal above the main window and centred on it. The owner
		// must be set before show.
		stage.initOwner(owner);
		// Listener para cuando se cierra la ventana
		stage.setOnHidden(evento -> {
			limpiarEstadoMenu();
		});
		// Mostrar ventana
		stage.show();
	}

	/**
	 * Obtiene el Stage raíz (ventana principal) para asociar ventanas modales.
	 * @return Stage raíz de la aplicación, o null si no se puede obtener
	 */
	private Stage getMainStage() {
		if (customMenuView != null && customMenuView.getScene() != null) {
			return (Stage) customMenuView.getScene().getWindow();
		}
		return null;
	}

	@FXML
	private void toggleSidebar() {
		if (sideMenuVBox != null) {
			// 200 splits the two states. Collapsed is always 85 and the smallest expanded width is
			// exactly 200, so 200 counts as expanded.
			boolean isCollapsed = sideMenuVBox.getPrefWidth() < 200;
			if (isCollapsed) {
				expandirSidebar();
			} else {
				colapsarSidebar();
			}
		}
	}

	/**
	 * Colapsa el sidebar (llamado cuando se abren ventanas modales)
	 */
	private void colapsarSidebar() {
		if (sideMenuVBox != null) {
			boolean isCollapsed = sideMenuVBox.getPrefWidth() < 200;
			// Does nothing when already collapsed, so the logo is not shrunk a second time on top
			// of the reduced size.
			if (!isCollapsed) {
				// Fijar ancho compacto
				sideMenuVBox.setPrefWidth(85);
				if (menuScrollPane != null) {
					menuScrollPane.setVisible(false);
					menuScrollPane.setManaged(false);
				}
				if (gotoBar != null) {
					gotoBar.setVisible(false);
					gotoBar.setManaged(false);
				}
				// Reducir logo proporcionalmente
				if (vamppLogoPane != null) {
					for (Node n : vamppLogoPane.getChildren()) {
						if (n instanceof ImageView) {
							ImageView iv = (ImageView) n;
							// Guardar tamaños originales si no se guardaron ya
							Object storedW = iv.getProperties().get("origFitWidth");
							Object storedH = iv.getProperties().get("origFitHeight");
							// Si no se guardaron, capturar los valores actuales (o estimar)
							double origW = (storedW instanceof Double) ? (double) storedW
									: (iv.getFitWidth() > 0 ? iv.getFitWidth()
											: (iv.getImage() != null ? iv.getImage().getWidth() : 110));
							double origH = (storedH instanceof Double) ? (double) storedH
									: (iv.getFitHeight() > 0 ? iv.getFitHeight()
											: (iv.getImage() != null ? iv.getImage().getHeight() : 97));
							if (!(storedW instanceof Double)) {
								iv.getProperties().put("origFitWidth", origW);
							}
							if (!(storedH instanceof Double)) {
								iv.getProperties().put("origFitHeight", origH);
							}
							// Factor de escala del logo reducido
							double scale = 0.6;
							// Never smaller than 16 px on either side, even for a tiny image.
							double targetW = Math.max(16, origW * scale);
							double targetH = Math.max(16, origH * scale);
							iv.setFitWidth(targetW);
							iv.setFitHeight(targetH);
							vamppLogoPane.setPrefSize(targetW, targetH);
							vamppLogoPane.setMinSize(targetW, targetH);
							vamppLogoPane.setMaxSize(targetW, targetH);
							// Only the first ImageView in the pane is resized.
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Expande el sidebar (llamado cuando se cierran ventanas modales)
	 */
	private void expandirSidebar() {
		if (sideMenuVBox != null) {
			boolean isCollapsed = sideMenuVBox.getPrefWidth() < 200;
			// Runs only from the collapsed state, so an expanded sidebar keeps its current width.
			if (isCollapsed) {
				// Ancho responsivo: 330 por defecto
				double targetWidth = 330;
				javafx.stage.Stage mainStage = getMainStage();
				if (mainStage != null) {
					double windowWidth = mainStage.getWidth();
					// Same width steps as ajustarSidebarAncho. For example, a 1100 px wide window
					// gives 250. Without a stage it falls back to 330.
					if (windowWidth < 1000) {
						targetWidth = 200;
					} else if (windowWidth < 1200) {
						targetWidth = 250;
					} else if (windowWidth < 1400) {
						targetWidth = 280;
					} else {
						targetWidth = 330;
					}
				}
				sideMenuVBox.setPrefWidth(targetWidth);
				// Fixing min, pref and max to the same value keeps the menu from growing or
				// shrinking on its own content.
				if (customMenuView != null) {
					customMenuView.setPrefWidth(targetWidth);
					customMenuView.setMinWidth(targetWidth);
					customMenuView.setMaxWidth(targetWidth);
				}
				// Restaurar tamaño original del logo si estaba reducido
				if (vamppLogoPane != null) {
					for (Node n : vamppLogoPane.getChildren()) {
						if (n instanceof ImageView) {
							ImageView iv = (ImageView) n;
							Object storedW = iv.getProperties().get("origFitWidth");
							Object storedH = iv.getProperties().get("origFitHeight");
							// Restores only if both sizes were stored, meaning a collapse has
							// happened. Otherwise the logo is left as it is.
							if (storedW instanceof Double && storedH instanceof Double) {
								double origW = (double) storedW;
								double origH = (double) storedH;
								iv.setFitWidth(origW);
								iv.setFitHeight(origH);
								vamppLogoPane.setPrefSize(origW, origH);
								vamppLogoPane.setMinSize(origW, origH);
								vamppLogoPane.setMaxSize(origW, origH);
							}
							break;
						}
					}
				}
				// Mostrar elementos ocultos
				if (menuScrollPane != null) {
					menuScrollPane.setVisible(true);
					menuScrollPane.setManaged(true);
				}
				if (gotoBar != null) {
					gotoBar.setVisible(true);
					gotoBar.setManaged(true);
				}
			}
		}
	}

	public void cerrarCognito() {
		try {
			// Cerrar la sesión en la API solo si hay cuenta y token
			if (EntradaDatos.CUENTA_SESION_ACTIVA != null && !EntradaDatos.CUENTA_SESION_ACTIVA.trim().isEmpty()
					&& EntradaDatos.TOKEN_SESION_ACTIVA != null
					&& !EntradaDatos.TOKEN_SESION_ACTIVA.trim().isEmpty()) {
				servicioSesionActiva.cerrarSesion(EntradaDatos.CUENTA_SESION_ACTIVA, EntradaDatos.TOKEN_SESION_ACTIVA,
						EntradaDatos.DEVICE_ID_SESION_ACTIVA);
			}
		} catch (Exception ex) {
			log.warn("No se pudo cerrar la sesión activa en API.", ex);
		} finally {
			// Limpiar contexto local
			EntradaDatos.CUENTA_SESION_ACTIVA = "";
			EntradaDatos.TOKEN_SESION_ACTIVA = "";
			EntradaDatos.DEVICE_ID_SESION_ACTIVA = "";
		}
		// Cerrar la sesión de AWS Cognito
		cognitoServicio.logout();
	}

	private void accionBotonMenu(String nombreMetodo, ActionEvent event) {
		invokeMenuAction(nombreMetodo);
	}

	private void ajustarSidebarAncho(ObservableValue obs, Number oldWidth, Number newWidth) {
		double width = newWidth.doubleValue();
		// Window resizes only retune an expanded sidebar. A collapsed one stays at 85 until it is
		// expanded.
		boolean isCollapsed = sideMenuVBox.getPrefWidth() < 200;
		if (!isCollapsed) {
			if (width < 1000) {
				sideMenuVBox.setPrefWidth(200);
				if (customMenuView != null) {
					customMenuView.setPrefWidth(200);
					customMenuView.setMinWidth(200);
					customMenuView.setMaxWidth(200);
				}
			} else if (width < 1200) {
				sideMenuVBox.setPrefWidth(250);
				if (customMenuView != null) {
					customMenuView.setPrefWidth(250);
					customMenuView.setMinWidth(250);
					customMenuView.setMaxWidth(250);
				}
			} else if (width < 1400) {
				sideMenuVBox.setPrefWidth(280);
				if (customMenuView != null) {
					customMenuView.setPrefWidth(280);
					customMenuView.setMinWidth(280);
					customMenuView.setMaxWidth(280);
				}
			} else {
				sideMenuVBox.setPrefWidth(330);
				if (customMenuView != null) {
					customMenuView.setPrefWidth(330);
					customMenuView.setMinWidth(330);
					customMenuView.setMaxWidth(330);
				}
			}
		}
	}

	private void ajustarAlturaContenido(StackPane mainContainer, ObservableValue obs, Number oldVal, Number newVal) {
		double mainContainerHeight = mainContainer.getHeight();
		double mainContainerWidth = mainContainer.getWidth();
		double windowWidth = 0;
		double windowHeight = 0;
		// Before the container is attached to a window, both sizes stay 0. With content loaded,
		// that hides the logo.
		if (mainContainer.getScene() != null && mainContainer.getScene().getWindow() != null) {
			windowWidth = mainContainer.getScene().getWindow().getWidth();
			windowHeight = mainContainer.getScene().getWindow().getHeight();
		}
		// Detectar si se ha cargado una pantalla (vista adicional) en el contentArea
		boolean hasContent = contentArea.getChildren().size() > 0;
		// Determinar si mostrar el logo según resolución y estado
		boolean shouldShowLogo;
		// With no screen loaded the logo always shows. With one loaded it needs a tall window:
		// over 1106 px below 1200 px of width, over 999 px otherwise.
		if (!hasContent) {
			// Sin pantalla adicional: siempre mostrar logo
			shouldShowLogo = true;
		} else {
			// Con pantalla adicional: ocultar logo solo si la resolución es muy baja
			// Umbral ajustado según el ancho de la ventana
			if (windowWidth < 1200) {
				// Si la ventana es pequeña, mostrar logo solo si la altura es mayor a ~1100
				shouldShowLogo = windowHeight > 1106;
			} else {
				// Si la ventana es grande, mostrar logo si la altura es mayor a ~1000
				shouldShowLogo = (windowHeight > 999);
			}
		}
		double logoBottom;
		if (!shouldShowLogo) {
			// Ocultar el logo y posicionar el contenido muy cerca del top
			logoVampp.setVisible(false);
			logoBottom = 10;
		} else {
			// Mostrar el logo y calcular su posición
			logoVampp.setVisible(true);
			double logoTranslateY = logoVampp.getTranslateY();
			// A fitHeight of 0 means unset, so the logo adds nothing beyond its translateY.
			double logoHeight = logoVampp.getFitHeight() > 0 ? logoVampp.getFitHeight() : 0;
			logoBottom = logoTranslateY + logoHeight;
		}
		// Obtener altura de decoración inferior
		double lowDecorationHeight = lowDecoration.getFitHeight();
		// Determinar el porcentaje de altura según el tamaño de la ventana principal
		double percentage;
		if (mainContainerHeight >= 911) { // pantallas grandes
			percentage = 0.5;
		} else if (mainContainerHeight >= 800) { // pantallas medianas
			percentage = 0.4;
		} else { // pantallas pequeñas
			percentage = 0.75;
		}
		// La altura disponible va desde logoBottom hasta el porcentaje antes de la
		// decoración inferior
		double lowDecorationStartY = mainContainerHeight - lowDecorationHeight;
		// The content may reach part way into the lower decoration. For example, with height 900
		// and a 250 px decoration: 650 + 250 * 0.4 = 750. With logoBottom at 300 that leaves 450
		// px.
		double contentEndPoint = lowDecorationStartY + lowDecorationHeight * percentage;
		double availableHeight = contentEndPoint - logoBottom;
		// Posicionar y ajustar el tamaño
		contentArea.setTranslateY(logoBottom);
		contentArea.setMaxHeight(availableHeight);
		contentArea.setPrefHeight(availableHeight);
	}

	private void ajustarPosicionLogo(ObservableValue obs, Number oldHeight, Number newHeight) {
		double decorationHeight = newHeight.doubleValue();
		// Posicionar el logo a 20px debajo de la decoración de arriba
		double translateY = decorationHeight + 20;
		logoVampp.setTranslateY(translateY);
	}

	private void ajustarAnchoLogo(ObservableValue obs, Number oldWidth, Number newWidth) {
		double width = newWidth.doubleValue();
		// Ancho del contenedor
		double containerWidth = width;
		// Ancho del logo
		double logoWidth;
		// Straight line from 450 px at 800 wide to 750 px at 1920. At 1360 the logo is 600 px.
		// Below 800 the ratio turns negative, so 600 wide gives about 396 px.
		if (width <= 1920) {
			// Proporción entre 450px (800px) y 750px (1920px)
			double ratio = (width - 800) / (1920 - 800); // 0.0 a 1.0
			logoWidth = 450 + (300 * ratio); // 450 + 300 = 750px
		} else {
			// Escalar a partir de 750px
			double scale = width / 1920.0;
			// Above 1920 it grows with the width: 2560 gives 1000. It is capped at 1050, which is
			// reached at 2688.
			logoWidth = Math.min(750 * scale, 1050); // máximo 1050px
		}
		logoVampp.setFitWidth(logoWidth);
		// Calcular translateX para centrar el logo en el contenedor
		double translateX = (containerWidth - logoWidth) / 2;
		// Ajustar el translateX del logo
		logoVampp.setTranslateX(translateX);
	}

	private void ajustarAlturaDecoracionInferior(StackPane mainContainer, ObservableValue obs, Number oldVal, Number newVal) {
		// Obtener el ancho y altura del contenedor principal
		double width = mainContainer.getWidth();
		double containerHeight = mainContainer.getHeight();
		double calculatedHeight;
		// 300 px below 1280 wide, then falling linearly to 200 px at 1920. At 1600 it is 250.
		if (width < 1280) {
			calculatedHeight = 300; // Valor inicial para pantallas pequeñas
		} else if (width <= 1920) {
			// Proporción entre 300px (1280px) y 200px (1920px)
			double ratio = (width - 1280) / 640.0; // 640 = 1920 - 1280
			calculatedHeight = 300 + (-100 * ratio); // De 300 a 200
		} else {
			// Si es mayor a 1920, usar proporción más allá
			double scale = width / 1920.0;
			// Above 1920 the height is 200 * width / 1920 but never under 300. At 3840 it is 400.
			calculatedHeight = Math.max(200 * scale, 300);
		}
		lowDecoration.setFitHeight(calculatedHeight);
		// Calcular translateY dinámicamente basándose en la altura del contenedor
		// padre
		double translateY = containerHeight - calculatedHeight;
		// Ajustar translateY para que quede pegada en la base
		lowDecoration.setTranslateY(translateY);
	}

	private void ajustarAlturaDecoracionSuperior(ObservableValue obs, Number oldWidth, Number newWidth) {
		double width = newWidth.doubleValue();
		// Below 1280 the max keeps the height at 100. From 1280 to 1920 it rises linearly to 200,
		// so 1600 gives 150. Above 1920 it scales with the width, so 2560 gives about 266.7.
		if (width < 1280) {
			// Para pantallas pequeñas
			double scale = width / 1280.0;
			topDecoration.setFitHeight(Math.max(100 * scale, 100));
		} else if (width <= 1920) {
			// Proporción entre 100px (1280px) y 200px (1920px)
			double ratio = (width - 1280) / 640.0; // 640 = 1920 - 1280
			double height = 100 + (100 * ratio); // De 100 a 200
			topDecoration.setFitHeight(height);
		} else {
			// Si es mayor a 1920, usar proporción más allá
			double scale = width / 1920.0;
			topDecoration.setFitHeight(200 * scale);
		}
	}

}
