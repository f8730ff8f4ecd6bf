package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.ParametrosFinca;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioParametrosFinca;
import com.fennemex.vampp.util.SVGLoader;
import com.google.inject.Provider;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polyline;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurarParametrosFincaControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(ConfigurarParametrosFincaControlador.class);

	@FXML
	private Label lblTitulo;
	@FXML
	private VBox vboxParametros;
	@FXML
	private Button btnGuardar;
	@FXML
	private Button btnCancelar;
	@FXML
	private Parent rootPane;
	private Finca finca;

	@Inject
	private ServicioFinca servicioFinca;

	@Inject
	private ServicioParametrosFinca servicioParametrosFinca;

	@Inject
	private Provider<FXMLLoader> loader;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		this.finca = servicioFinca.obtener(EntradaDatos.FINCA);
		this.lblTitulo.setText("Parámetros");

		// Cargar icono de sliders en el botón guardar
		if (btnGuardar != null) {
			try {
				// A missing icon, whether returned as null or thrown, only leaves the button
				// without a graphic and does not stop initialization.
				Group slidersIcon = SVGLoader.loadIcon("slidersicon", 36.0);
				if (slidersIcon != null) {
					btnGuardar.setGraphic(slidersIcon);
				}
			} catch (Exception e) {
				log.error("Error al cargar icono de sliders", e);
			}
		}

		cargarParametros();
	}

	private void cargarParametros() {
		try {
			rootPane.setCursor(Cursor.WAIT);

			List<ParametrosFinca> parametros = servicioParametrosFinca.obtenerPorFinca(EntradaDatos.FINCA);

			// When the service returns null or an empty list, the existing children of
			// vboxParametros are left in place instead of being cleared.
			if (parametros != null && !parametros.isEmpty()) {
				vboxParametros.getChildren().clear();
				for (ParametrosFinca parametro : parametros) {
					HBox fila = crearFilaParametro(parametro);
					vboxParametros.getChildren().add(fila);
				}
			}

			// The cursor is reset on both the success and the exception path, so a failed load
			// does not leave the wait cursor showing.
			rootPane.setCursor(Cursor.DEFAULT);
		} catch (Exception ex) {
			log.error("Error al cargar parámetros", ex);
			rootPane.setCursor(Cursor.DEFAULT);
		}
	}

	private HBox crearFilaParametro(ParametrosFinca parametro) {
		HBox fila = new HBox(15);
		fila.setAlignment(Pos.CENTER_LEFT);
		fila.setPadding(new Insets(10));
		fila.setStyle("-fx-background-color: white; -fx-background-radius: 5;");

		// Label con el nombre del parámetro (acortado si es necesario)
		String nombreAbreviado = acortarNombreSiEsNecesario(parametro.getNombre());
		String textoCompleto = parametro.getNombre();

		// Si el nombre fue acortado, mostrar ambos
		if (!nombreAbreviado.equals(parametro.getNombre())) {
			textoCompleto = textoCompleto + " (" + nombreAbreviado + ")";
		}

		Label lblNombre = new Label(textoCompleto);
		lblNombre.setPrefWidth(400);
		lblNombre.setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(lblNombre, Priority.ALWAYS);
		lblNombre.setStyle("-fx-font-size: 14px; -fx-text-fill: #3F3F3F;");

		// Región invisible para empujar el checkbox a la derecha
		Region spacer = new Region();
		HBox.setHgrow(spacer, Priority.ALWAYS);

		// Crear checkbox personalizado usando StackPane con formas
		StackPane checkboxContainer = crearCheckboxPersonalizado(parametro);

		// Agregar solo el label y el checkbox (sin campo de entrada)
		fila.getChildren().addAll(lblNombre, spacer, checkboxContainer);

		// Guardar referencia al parámetro en la fila
		fila.setUserData(new ConfigParametro(parametro, checkboxContainer));

		return fila;
	}

	private StackPane crearCheckboxPersonalizado(ParametrosFinca parametro) {
		StackPane container = new StackPane();
		container.setPrefSize(20, 20);
		container.setMinSize(20, 20);
		container.setMaxSize(20, 20);

		// Estilo del checkbox (cuadrado con borde verde)
		container.setStyle(
				"-fx-background-color: white; " + "-fx-border-color: #00A12E; " + "-fx-border-width: 1px; "
						+ "-fx-border-radius: 3px; " + "-fx-background-radius: 3px; " + "-fx-cursor: hand;");

		// Crear el check usando Polyline (dibuja una marca de verificación)
		Polyline checkMark = new Polyline();
		checkMark.getPoints().addAll(4.0, 10.0, 8.0, 14.0, 16.0, 4.0);
		checkMark.setStroke(Color.BLACK);
		checkMark.setStrokeWidth(2);
		checkMark.setFill(null); // Sin relleno, solo línea

		// Establecer el estado inicial según el parámetro
		checkMark.setVisible(parametro.getMostrar() != null && parametro.getMostrar());
		container.getChildren().add(checkMark);

		// Agregar evento de clic para toggle del check
		container.setOnMouseClicked(evento -> {
			checkMark.setVisible(!checkMark.isVisible());
		});

		// Guardar referencia al check para poder obtener el estado después
		container.setUserData(checkMark);

		return container;
	}

	/**
	 * Returns the name unchanged when it has 10 or fewer letters (digits and spaces are not
	 * counted). Otherwise every word becomes its upper-cased first letter, except the last word
	 * and every word from the first one containing a digit onward. Example: "Temperatura maxima de
	 * suelo" has 24 letters and becomes "T M D suelo". "Humedad relativa zona 2 norte" becomes "H
	 * R Z 2 norte".
	 */
	private String acortarNombreSiEsNecesario(String nombre) {
		if (nombre == null || nombre.isEmpty()) {
			return nombre;
		}

		// Contar solo las letras (no números ni espacios)
		long cantidadLetras = nombre.chars().filter(Character::isLetter).count();

		if (cantidadLetras <= 10) {
			return nombre;
		}

		// Dividir en palabras
		String[] palabras = nombre.split("\\s+");
		StringBuilder resultado = new StringBuilder();

		// Encontrar la primera palabra con número
		int posicionPrimerNumero = -1;
		for (int i = 0; i < palabras.length; i++) {
			if (palabras[i].matches(".*\\d.*")) {
				posicionPrimerNumero = i;
				break;
			}
		}

		for (int i = 0; i < palabras.length; i++) {
			if (resultado.length() > 0) {
				resultado.append(" ");
			}

			// Mantener intacta la última palabra
			// Mantener también intactas las palabras desde la primera con número
			if (i == palabras.length - 1 || (posicionPrimerNumero != -1 && i >= posicionPrimerNumero)) {
				resultado.append(palabras[i]);
			} else {
				// Abreviar todas las otras palabras a su primera letra
				resultado.append(palabras[i].substring(0, 1).toUpperCase());
			}
		}

		return resultado.toString();
	}

	@FXML
	public void confirmarGuardar(ActionEvent event) {
		// Consuming the event stops the button's ActionEvent from propagating further while the
		// modal dialog is open.
		event.consume();
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setTitle("Confirmar cambios");
		alert.setHeaderText(null);
		alert.setContentText("¿Estás seguro de guardar los cambios en los parámetros?");

		// Botones en español
		ButtonType btnSi = new ButtonType("Sí");
		ButtonType btnNo = new ButtonType("No", ButtonBar.ButtonData.CANCEL_CLOSE);
		alert.getButtonTypes().setAll(btnSi, btnNo);

		Optional<ButtonType> resultado = alert.showAndWait();
		// Closing the dialog without choosing gives an empty Optional or the cancel button, and
		// both discard the edits by returning to the list view.
		if (resultado.isPresent() && resultado.get() == btnSi) {
			guardarCambios();
		} else {
			volverAParametros();
		}
	}

	private void guardarCambios() {
		try {
			rootPane.setCursor(Cursor.WAIT);

			// Recorrer todos los HBoxes con ConfigParametro en userData
			for (Node node : vboxParametros.getChildren()) {
				if (node.getUserData() instanceof ConfigParametro) {
					ConfigParametro config = (ConfigParametro) node.getUserData();
					Polyline checkMark = (Polyline) config.checkboxContainer.getUserData();
					boolean isSelected = checkMark.isVisible();
					config.parametro.setMostrar(isSelected);

					// Actualizar el parámetro
					servicioParametrosFinca.actualizar(config.parametro);
				}
			}

			rootPane.setCursor(Cursor.DEFAULT);
			// Navigation happens only after every row was saved. On an exception the user stays on
			// this screen with the edits still visible.
			volverAParametros();
		} catch (Exception ex) {
			log.error("Error al guardar configuración", ex);
			rootPane.setCursor(Cursor.DEFAULT);
		}
	}

	private void volverAParametros() {
		try {
			// The system class loader resolves this path from the classpath root. A null stream is
			// logged and the current view stays.
			InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/VerParametrosFincaControlador.fxml");
			if (is == null) {
				log.error("No se encontró VerParametrosFincaControlador.fxml");
				return;
			}
			Parent vistaParametros = loader.get().load(is);

			// The loaded view replaces every child of the parent pane. If the parent is not a
			// Pane, nothing changes on screen.
			if (rootPane.getParent() instanceof Pane) {
				Pane contenedor = (Pane) rootPane.getParent();
				contenedor.getChildren().clear();
				contenedor.getChildren().add(vistaParametros);
			}
		} catch (Exception e) {
			log.error("Error al volver a parámetros", e);
		}
	}

	/**
	 * Clase auxiliar para almacenar parámetro y sus controles
	 */
	private static class ConfigParametro {
		ParametrosFinca parametro;
		StackPane checkboxContainer;

		ConfigParametro(ParametrosFinca parametro, StackPane checkboxContainer) {
			this.parametro = parametro;
			this.checkboxContainer = checkboxContainer;
		}
	}
}
