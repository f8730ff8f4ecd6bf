/*
 * Loads an SVG icon from the classpath folder /icons/ and turns each path element into a JavaFX
 * SVGPath with its fill, stroke, stroke width and line cap, all placed in one Group. It finds
 * these with regular expressions over the raw text instead of an XML parser. loadIcon reads the
 * text through loadSVGContent and builds the Group with parseSVGToGroup. When a positive size is
 * given, it also scales the whole Group uniformly from the viewBox. The class holds no state and
 * every method is static.
 */
package com.fennemex.vampp.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.scene.shape.StrokeLineCap;

/**
 * @implNote Un cargador de SVGs para la conversión a objetos JavaFx con sus atributos
 * <p> 
 */
public class SVGLoader {
    /**
     * The leading slash makes getResourceAsStream resolve the path from the classpath root rather
     * than from this class's package.
     */
    private static final String SVG_PATH = "/icons/";
    
    /**
     * Carga un icono SVG desde los recursos
     * @param iconName Nombre del ícono (sin extensión .svg)
     * @return Un Group que contiene las SVGPaths del ícono
     */
    public static Group loadIcon(String iconName) throws Exception {
        // Passing -1 means no scaling, because loadIcon only scales when size is greater than
        // zero.
        return loadIcon(iconName, -1);
    }
    
    /**
     * Carga un icono SVG desde los recursos con tamaño específico
     * @param iconName Nombre del ícono (sin extensión .svg)
     * @param size Tamaño deseado (ancho y alto en píxeles)
     * @return Un Group que contiene las SVGPaths del ícono
     */
    public static Group loadIcon(String iconName, double size) throws Exception {
        String svgContent = loadSVGContent(iconName);
        Group group = parseSVGToGroup(svgContent);
        
        if (size > 0) {
            double[] viewBox = extractViewBox(svgContent);
            // Without a viewBox, or with one that does not parse to four numbers, the group keeps
            // its natural size.
            if (viewBox != null) {
                double originalWidth = viewBox[2];
                double originalHeight = viewBox[3];
                // Dividing by the larger viewBox side fits the icon inside size by size and keeps
                // its aspect ratio; for example, viewBox "0 0 24 16" with size 48 gives a scale of
                // 48/24 = 2 on both axes, so the icon becomes 48 by 32.
                double scale = size / Math.max(originalWidth, originalHeight);
                
                group.setScaleX(scale);
                group.setScaleY(scale);
            }
        }
        
        return group;
    }
    
    private static String loadSVGContent(String iconName) throws Exception {
        String filename = iconName + ".svg";
        InputStream is = SVGLoader.class.getResourceAsStream(SVG_PATH + filename);
        
        // A missing resource raises a checked Exception naming the full path, so callers of
        // loadIcon must handle it.
        if (is == null) 
            throw new Exception("No se encontró el archivo SVG: " + SVG_PATH + filename);
        
        // Try-with-resources closes the reader and with it the stream. The newline re-added after
        // each line keeps whitespace between attributes that were split across lines, which the
        // path pattern relies on.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(is, StandardCharsets.UTF_8))) {
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) 
                content.append(line).append("\n");
            return content.toString();
        }
    }
    
    private static Group parseSVGToGroup(String svgContent) {
        Group group = new Group();
        
        // Buscar tanto <path> como <path.../>
        Pattern pathPattern = Pattern.compile("<path[^>]*\\sd=\"([^\"]+)\"[^>]*/?>");
        Matcher pathMatcher = pathPattern.matcher(svgContent);
        
        while (pathMatcher.find()) {
            String pathData = pathMatcher.group(1);
            String fullPathTag = pathMatcher.group(0);
            
            SVGPath svgPath = new SVGPath();
            svgPath.setContent(pathData);
            
            // Extraer atributos del tag completo
            String fill = extractAttribute(fullPathTag, "fill");
            String stroke = extractAttribute(fullPathTag, "stroke");
            String strokeWidth = extractAttribute(fullPathTag, "stroke-width");
            String strokeLinecap = extractAttribute(fullPathTag, "stroke-linecap");
            
            // Configurar relleno
            if (fill != null && !fill.equals("none")) 
                svgPath.setFill(parseColor(fill));
            else 
                svgPath.setFill(Color.TRANSPARENT);
            
            // Configurar color del contorno
            if (stroke != null && !stroke.equals("none")) {
                // Stroke width and line cap are read only when a stroke colour is present;
                // otherwise they are ignored.
                svgPath.setStroke(parseColor(stroke));
                
                // Configurar grosor del contorno
                if (strokeWidth != null) {
                    try {
                        // A value that is not a plain number, such as "2px", throws here and
                        // leaves the default width in place.
                        svgPath.setStrokeWidth(Double.parseDouble(strokeWidth));
                    } catch (NumberFormatException e) {
                        // Usar grosor por defecto
                    }
                }
                
                // Configurar stroke-linecap
                if (strokeLinecap != null) {
                    // Any value other than round or square falls back to BUTT.
                    switch (strokeLinecap.toLowerCase()) {
                        case "round":
                            svgPath.setStrokeLineCap(StrokeLineCap.ROUND);
                            break;
                        case "square":
                            svgPath.setStrokeLineCap(StrokeLineCap.SQUARE);
                            break;
                        default:
                            svgPath.setStrokeLineCap(StrokeLineCap.BUTT);
                    }
                }
            }
            
            group.getChildren().add(svgPath);
        }
        
        return group;
    }
    
    private static String extractAttribute(String tag, String attributeName) {
        Pattern pattern = Pattern.compile(attributeName + "=\"([^\"]+)\"");
        Matcher matcher = pattern.matcher(tag);
        // Returns the first double-quoted value for the name, or null when none exists, so
        // single-quoted attributes are not found.
        return matcher.find() ? matcher.group(1) : null;
    }
    
    private static double[] extractViewBox(String svgContent) {
        // Only the first viewBox in the text is used, normally the one on the root svg element.
        Pattern pattern = Pattern.compile("viewBox=\"([^\"]+)\"");
        Matcher matcher = pattern.matcher(svgContent);
        
        if (matcher.find()) {
            String viewBoxStr = matcher.group(1);
            // Splitting only on whitespace means a comma-separated viewBox produces fewer than
            // four parts and yields null.
            String[] parts = viewBoxStr.trim().split("\\s+");
            if (parts.length == 4) {
                try {
                    return new double[] {
                        Double.parseDouble(parts[0]), // x
                        Double.parseDouble(parts[1]), // y
                        Double.parseDouble(parts[2]), // width
                        Double.parseDouble(parts[3])  // height
                    };
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }
    
    private static Color parseColor(String colorStr) {
        try {
            // Strings starting with # go to Color.web and names are upper-cased for Color.valueOf.
            // Any value that throws, such as an unknown name, becomes black.
            if (colorStr.startsWith("#")) 
                return Color.web(colorStr);
            else 
                return Color.valueOf(colorStr.toUpperCase());
        } catch (Exception e) {
            return Color.BLACK;
        }
    }
}
