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
import java.text.DecimalFormat;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controlador responsable de mostrar los parámetros de la finca como tarjetas
 * con su valor, valor esperado e indicador de desempeño, y de navegar a la pantalla de
 * configuración de parámetros.
 */
public class VerParametrosFincaControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(VerParametrosFincaControlador.class);

    @FXML private FlowPane flowPaneParametros;
    @FXML private VBox contenedorPrincipal;
    @FXML private Button btnConfigParametros;
    @FXML private Parent rootPane;

    // Constantes para tarjetas responsivas (3 a 6 columnas)
    private static final int MIN_COLUMNS = 3;
    private static final int MAX_COLUMNS = 6;
    private static final int CARD_SIZE = 90;
    private static final int GAP = 20;

    private Finca finca;
    private DecimalFormat df0 = new DecimalFormat("###0");
    private DecimalFormat df1 = new DecimalFormat("#,##0.0");

    @Inject private ServicioFinca servicioFinca;
    @Inject private ServicioParametrosFinca servicioParametrosFinca;
    @Inject private Provider<FXMLLoader> loader;

    /** Carga la finca, el icono del botón de configuración, el listener de ancho y las tarjetas de parámetros. */
    @Override public void initialize(URL url, ResourceBundle rb) {
        // The farm is loaded before the cards so that it is available when they are built.
        this.finca = servicioFinca.obtener(EntradaDatos.FINCA);

        // The button and its icon are optional. A failed icon load is logged, and the button keeps
        // its own content.
        if (btnConfigParametros != null) {
            try {
                javafx.scene.Group slidersIcon = SVGLoader.loadIcon("slidersicon", 36);
                if (slidersIcon != null) btnConfigParametros.setGraphic(slidersIcon);
            } catch (Exception e) {
                log.error("Error al cargar icono de configuración", e);
            }
        }

        // Listener para ajustar el layout al cambiar el tamaño de la ventana
        if (contenedorPrincipal != null) {
            // This runs only when the width changes, so the column count follows later resizes of
            // the container.
            contenedorPrincipal.widthProperty().addListener((obs, oldVal, newVal) -> {
                ajustarLayoutResponsive(newVal.doubleValue());
            });
        }

        cargarParametros();
    }

    /**
     * Ajusta el FlowPane según el ancho disponible.
     * Mínimo 3 columnas, máximo 6 columnas, cada celda de 90x90p.
     */
    private void ajustarLayoutResponsive(double width) {
        if (flowPaneParametros == null) return;

        // Calcular número de columnas según el ancho disponible
        int columns = MAX_COLUMNS;
        // The scan goes from the widest layout down, so the first column count that fits is the
        // largest one, always between MIN_COLUMNS and MAX_COLUMNS.
        for (int i = MAX_COLUMNS; i >= MIN_COLUMNS; i--) {
            double requiredWidth = (i * CARD_SIZE) + ((i - 1) * GAP);
            if (width >= requiredWidth) {
                columns = i;
                break;
            }
            if (i == MIN_COLUMNS) {
                columns = MIN_COLUMNS;
            }
        }

        // Calcular ancho máximo necesario para el número de columnas
        double maxWidth = (columns * CARD_SIZE) + ((columns - 1) * GAP);

        // Aplicar al FlowPane
        flowPaneParametros.setMaxWidth(maxWidth);
        flowPaneParametros.setPrefWidth(maxWidth);
    }

    /** Carga los parámetros de la finca y los muestra como tarjetas estadísticas cuadradas. */
    private void cargarParametros() {
        try {
            rootPane.setCursor(Cursor.WAIT);

            List<ParametrosFinca> parametros = servicioParametrosFinca.obtenerPorFinca(EntradaDatos.FINCA);

            // Only parameters whose getMostrar() is exactly true get a card, and a null list or an
            // empty one leaves the pane unchanged. Cards are appended without clearing, so calling
            // this twice duplicates them.
            if (parametros != null && !parametros.isEmpty()) {
                for (ParametrosFinca parametro : parametros) {
                    if (parametro.getMostrar() != null && parametro.getMostrar()) {
                        flowPaneParametros.getChildren().add(crearTarjetaParametro(parametro));
                    }
                }
            }

            rootPane.setCursor(Cursor.DEFAULT);
        } catch (Exception ex) {
            log.error("Error al cargar parámetros", ex);
            rootPane.setCursor(Cursor.DEFAULT);
        }
    }

    /** Crea una tarjeta cuadrada de estadística para UN parámetro específico. */
    private StackPane crearTarjetaParametro(ParametrosFinca parametro) {
        StackPane tarjeta = new StackPane();
        tarjeta.setPrefSize(90, 90);
        tarjeta.setMinSize(90, 90);
        tarjeta.setMaxSize(90, 90);

        // Obtener colores según la bandera de desempeño del parámetro
        String[] colores = obtenerColoresPorPorcentaje(parametro);
        String colorFondo = colores[0];
        String colorBorde = colores[1];
        String colorHoverFondo = colores[2];
        String colorHoverBorde = colores[3];

        // setStyle replaces the whole inline style, so this base style, the hover style and the
        // exit style each repeat every property. The exit handler must restore this same string.
        tarjeta.setStyle(
                "-fx-background-color: " + colorFondo + "; " +
                        "-fx-background-radius: 8; " +
                        "-fx-border-color: " + colorBorde + "; " +
                        "-fx-border-radius: 8; " +
                        "-fx-border-width: 1; " +
                        "-fx-padding: 0;"
        );

        // Cargar icono SVG según el tipo de parámetro (fondo con opacidad 15%)
        try {
            String nombreIcono = obtenerIconoPorTipo(parametro.getTipo());
            if (nombreIcono != null) {
                javafx.scene.Group iconoFondo = SVGLoader.loadIcon(nombreIcono, 85);
                if (iconoFondo != null) {
                    iconoFondo.setOpacity(0.15);
                    tarjeta.getChildren().add(iconoFondo);
                    StackPane.setAlignment(iconoFondo, Pos.CENTER);
                }
            }
        } catch (Exception e) {
            log.error("Error al cargar icono de fondo para tipo: " + parametro.getTipo(), e);
        }

        // Determinar tipo de dato del parámetro usando el nombre y tipo
        String tipoDato = obtenerTipoParametro(parametro.getTipo(), parametro.getNombre());

        // A non-"Integer" type, including the null returned for a missing name, uses one decimal.
        // df0 has no grouping and no decimals, so 1234.6 shows as "1235". df1 groups and keeps one
        // decimal, so the same value shows as "1,234.6" with the default locale's separators.
        String valorTexto;
        if (parametro.getValor() != null) {
            valorTexto = "Integer".equals(tipoDato) ?
                    df0.format(parametro.getValor()) : df1.format(parametro.getValor());
        } else {
            valorTexto = "N/A";
        }

        Label lblValor = new Label(valorTexto);
        lblValor.setFont(Font.font("System", FontWeight.BOLD, 30));
        lblValor.setTextAlignment(TextAlignment.CENTER);
        lblValor.setAlignment(Pos.CENTER);
        // 90 - 9 = 81px, so the text stays inside the 90px card. Long values are cut with an
        // ellipsis, and long names wrap instead.
        lblValor.setMaxWidth(90 - 9); // 81px con padding
        lblValor.setWrapText(false);
        lblValor.setTextOverrun(OverrunStyle.ELLIPSIS);
        lblValor.setStyle("-fx-text-fill: #326D7B; -fx-font-spacing: -4px;");
        tarjeta.getChildren().add(lblValor);
        StackPane.setAlignment(lblValor, Pos.CENTER);

        // Nombre del parámetro (arriba, centrado)
        Label lblNombre = new Label(parametro.getNombre());
        lblNombre.setMaxWidth(90 - 9); // 81px con padding
        lblNombre.setTextAlignment(TextAlignment.CENTER);
        lblNombre.setAlignment(Pos.CENTER);
        lblNombre.setFont(Font.font("System", FontWeight.NORMAL, 11));
        lblNombre.setWrapText(true);
        lblNombre.setStyle("-fx-text-fill: #1C1C1C; -fx-font-spacing: -4px;");
        tarjeta.getChildren().add(lblNombre);
        StackPane.setAlignment(lblNombre, Pos.TOP_CENTER);

        // Valor esperado (abajo a la derecha)
        if (parametro.getValorEsperado() != null) {
            Label lblValorEsperado = new Label(df1.format(parametro.getValorEsperado()));
            lblValorEsperado.setFont(Font.font("System", FontWeight.NORMAL, 10));
            lblValorEsperado.setStyle("-fx-text-fill: #292929;");
            tarjeta.getChildren().add(lblValorEsperado);
            StackPane.setAlignment(lblValorEsperado, Pos.BOTTOM_RIGHT);
            StackPane.setMargin(lblValorEsperado, new Insets(0, 8, 8, 0));
        }

        // Tooltip con información completa
        String valorTooltip = parametro.getValor() != null ? df1.format(parametro.getValor()) : "N/A";
        Tooltip tooltip = new Tooltip(parametro.getNombre() + "\n" + valorTooltip);
        tooltip.setStyle("-fx-font-size: 16px;");
        Tooltip.install(tarjeta, tooltip);
        // Efecto hover: cambiar colores de fondo y borde y engrosar el borde al pasar el cursor
        tarjeta.setOnMouseEntered(event ->
                tarjeta.setStyle(
                        "-fx-background-color: " + colorHoverFondo + "; " +
                                "-fx-background-radius: 8; " +
                                "-fx-border-color: " + colorHoverBorde + "; " +
                                "-fx-border-radius: 8; " +
                                "-fx-border-width: 2; " +
                                "-fx-padding: 0; " +
                                "-fx-cursor: hand;"
                )
        );

        tarjeta.setOnMouseExited(event ->
                tarjeta.setStyle(
                        "-fx-background-color: " + colorFondo + "; " +
                                "-fx-background-radius: 8; " +
                                "-fx-border-color: " + colorBorde + "; " +
                                "-fx-border-radius: 8; " +
                                "-fx-border-width: 1; " +
                                "-fx-padding: 0;"
                )
        );

        return tarjeta;
    }

    /** Obtiene el nombre del icono SVG según el tipo de parámetro. */
    private String obtenerIconoPorTipo(String tipo) {
        if (tipo == null) return null;

        // Both spellings of the reproductive and productive types share one icon. Unknown types
        // give null, so the card has no background icon.
        switch (tipo.toUpperCase()) {
            case "CRECIMIENTO":
                return "crecimiento";
            case "REPRODUCTIVO":
            case "REPRODUCCION":
                return "reproductivo";
            case "PRODUCTIVO":
            case "PRODUCCION":
                return "productivo";
            case "INVENTARIO":
                return "inventario";
            default:
                return null;
        }
    }

    /** Determina el tipo de dato (Integer o Double) según el tipo y nombre del parámetro. */
    private String obtenerTipoParametro(String tipo, String nombreParametro) {
        // A null name gives null, which callers treat as a decimal type. INVENTARIO and
        // CRECIMIENTO are matched case-insensitively and take priority over the name.
        if (nombreParametro == null) return null;

        // INVENTARIO y CRECIMIENTO siempre son enteros
        if ("INVENTARIO".equalsIgnoreCase(tipo) || "CRECIMIENTO".equalsIgnoreCase(tipo)) {
            return "Integer";
        }

        // Clasificar por nombre para otros tipos
        switch (nombreParametro.toUpperCase()) {
            case "SPC":
            case "EDAD PRIMER PARTO":
            case "TASA PREÑEZ":
            case "TASA ABORTOS":
            case "NACIDOS MUERTOS":
            case "LECHE/VACA/DÍA":
            case "LECHE POR IEP":
            case "LECHE/DIA DE VIDA":
                return "Double";

            default:
                return "Integer";
        }
    }

    /** Obtiene los colores de fondo y borde según la bandera de desempeño del parámetro. */
    private String[] obtenerColoresPorPorcentaje(ParametrosFinca parametro) {
        // Each array is ordered background, border, hover background, hover border, which is how
        // crearTarjetaParametro reads it. A missing or zero expected value or a missing value
        // always gives the green set, whatever the flag says.
        if (parametro.getValorEsperado() == null || parametro.getValorEsperado().doubleValue() == 0.0 || parametro.getValor() == null) {
            return new String[]{"#CBF0CD", "#A8D5AA", "#B8E6BA", "#8BC58D"};
        }

        if (parametro.getBandera() == null) {
            return new String[]{"#CBF0CD", "#A8D5AA", "#B8E6BA", "#8BC58D"};
        }
        // Flag 0 or null gives green and flag 1 gives orange. Any other value, including
        // negatives, gives red.
        if(parametro.getBandera().intValue() == 0) {
            return new String[]{"#CBF0CD", "#A8D5AA", "#B8E6BA", "#8BC58D"};
        } else {
            if(parametro.getBandera().intValue() == 1) {
                return new String[]{"#FFC774", "#FFB84D", "#FFD699", "#FFA726"};
            } else {
                return new String[]{"#FD9493", "#FC7E7D", "#FEAEAD", "#FC6867"};
            }
        }
    }

    /** Navega a la pantalla de configuración de parámetros. */
    @FXML
    public void configurarParametros(ActionEvent event) {
        event.consume();
        try {
            // The FXML is looked up through the system class loader by its full classpath path. A
            // missing resource is only logged.
            InputStream is = ClassLoader.getSystemResourceAsStream(
                    "com/fennemex/vampp/controlador/ConfigurarParametrosFincaControlador.fxml"
            );

            if (is != null) {
                // Each navigation takes a new FXMLLoader from the provider, because a loader
                // instance cannot be reused for another load.
                Parent nuevaVista = loader.get().load(is);
                // The new view replaces every child of the parent, including this view. If the
                // parent is not a Pane, the view is loaded but never shown.
                if (rootPane.getParent() instanceof Pane) {
                    Pane contenedor = (Pane) rootPane.getParent();
                    contenedor.getChildren().clear();
                    contenedor.getChildren().add(nuevaVista);
                }
            } else {
                log.error("No se encontró ConfigurarParametrosFincaControlador.fxml");
            }
        } catch (Exception e) {
            log.error("Error al cargar configuración de parámetros", e);
        }
    }
}
