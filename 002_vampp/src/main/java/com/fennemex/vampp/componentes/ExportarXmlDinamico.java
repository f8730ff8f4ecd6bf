/*
 * Exports a transposed summary table to an indented UTF-8 XML file, where rows are parameters and
 * each keyed column is one farm and period. The dialog method asks for a destination and calls the
 * table overload, which passes items and columns to the list overload. That overload finds the
 * farm, month and year rows, then for each keyed column adds a Fecha element under the Finca
 * element shared by columns with the same farm text, and writes the file.
 */
package com.fennemex.vampp.componentes;

import com.fennemex.vampp.controlador.ResumenMensualHatoControlador.FilaTabla;
import com.fennemex.vampp.util.Util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExportarXmlDinamico {

    /**
     * Abre un cuadro modal para seleccionar la ruta/nombre del archivo XML y luego exporta.
     */
    public static void exportarResumenXmlConDialogo(TableView<FilaTabla> tabla) throws Exception {
        Window owner = null;
        if (tabla.getScene() != null) {
            owner = tabla.getScene().getWindow();
        }

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Guardar archivo XML");
        fileChooser.setInitialFileName("resumen.xml");
        fileChooser.getExtensionFilters().add(
                new FileChooser.ExtensionFilter("Archivos XML", "*.xml")
        );

        File archivoDestino = fileChooser.showSaveDialog(owner);

        if (archivoDestino == null) {
            return;
        }

        // The check ignores case, so "Datos.XML" stays as chosen while "datos" becomes
        // "datos.xml".
        if (!archivoDestino.getName().toLowerCase().endsWith(".xml")) {
            archivoDestino = new File(archivoDestino.getAbsolutePath() + ".xml");
        }

        exportarResumenXml(tabla, archivoDestino);
    }

    /**
     * Exporta directamente el contenido de la tabla al archivo indicado.
     */
    public static void exportarResumenXml(TableView<FilaTabla> tabla, File archivoDestino) throws Exception {
        exportarResumenXml(tabla.getItems(), tabla.getColumns(), archivoDestino);
    }

    public static void exportarResumenXml(
            ObservableList<FilaTabla> filas,
            ObservableList<TableColumn<FilaTabla, ?>> columnas,
            File archivoDestino
    ) throws Exception {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();

        Document doc = builder.newDocument();

        Element resumen = doc.createElement("Resumen");
        doc.appendChild(resumen);

        // Lookups trim and ignore case and take the first matching row; the year row may also be
        // spelled without the tilde.
        FilaTabla filaFinca = buscarFilaPorDescripcion(filas, "Parámetro/Finca");
        FilaTabla filaMes = buscarFilaPorDescripcion(filas, "Mes");
        FilaTabla filaAnio = buscarFilaPorDescripcion(filas, "Año");

        if (filaAnio == null) {
            filaAnio = buscarFilaPorDescripcion(filas, "Ano");
        }

        // If any of the three rows is missing, the export stops before the file is touched.
        if (filaFinca == null || filaMes == null || filaAnio == null) {
            throw new IllegalStateException("La tabla debe contener las filas Finca, Mes y Año.");
        }

        // Insertion order keeps farms in the order their first column appears; a Finca element
        // mixes its name text with its Fecha children.
        Map<String, Element> fincasXml = new LinkedHashMap<>();

        for (TableColumn<FilaTabla, ?> column : columnas) {
            // Columns without an integer key, from user data or a numeric id, are skipped.
            Integer claveColumna = obtenerClaveColumna(column);
            if (claveColumna == null) {
                continue;
            }

            String finca = obtenerValorFila(filaFinca, claveColumna);
            String mes = obtenerValorFila(filaMes, claveColumna);
            String anio = obtenerValorFila(filaAnio, claveColumna);

            // Only columns whose three texts are all blank are skipped; a null value reads as "-"
            // and so keeps the column.
            if (finca.trim().isEmpty() && mes.trim().isEmpty() && anio.trim().isEmpty()) {
                continue;
            }

            Element fincaElement = fincasXml.get(finca);
            if (fincaElement == null) {
                fincaElement = doc.createElement("Finca");
                fincaElement.appendChild(doc.createTextNode(finca));
                resumen.appendChild(fincaElement);
                fincasXml.put(finca, fincaElement);
            }

            Element fechaElement = doc.createElement("Fecha");
            fechaElement.appendChild(doc.createTextNode(mes + "/" + anio));

            for (FilaTabla fila : filas) {
                String descripcion = valorComoTexto(fila.getDescripcion()).trim();

                // The farm row is looked up as "Parámetro/Finca", which this test does not match,
                // so that row reaches the node-name check below.
                if (descripcion.equalsIgnoreCase("Finca")
                        || descripcion.equalsIgnoreCase("Mes")
                        || descripcion.equalsIgnoreCase("Año")
                        || descripcion.equalsIgnoreCase("Ano")) {
                    continue;
                }

                String nombreNodo = Util.convertirAString(fila.getNombre());
                String valor = obtenerValorFila(fila, claveColumna);


                // createElement throws a DOMException when the row's name is not a valid XML name,
                // which aborts the whole export.
                Element nodo = doc.createElement(nombreNodo);

                // A blank value leaves an empty element; a null value arrives here as "-" and is
                // written as text.
                if (!valor.trim().isEmpty()) {
                    nodo.setTextContent(valor);
                }

                // Nodes named "ParametroFinca" are built but not attached, so they never reach the
                // output.
                if(!nodo.getNodeName().equals("ParametroFinca"))
                    fechaElement.appendChild(nodo);
            }

            fincaElement.appendChild(fechaElement);
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();

        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // This key sets the indent width for the JDK's built-in transformer; other transformers
        // may ignore it.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

        // Any existing file at the path is overwritten.
        transformer.transform(new DOMSource(doc), new StreamResult(archivoDestino));
    }

    /**
     * Linear scan that returns null when no row matches, which the caller turns into an exception
     * for the three header rows.
     */
    private static FilaTabla buscarFilaPorDescripcion(ObservableList<FilaTabla> filas, String descripcionBuscada) {
        for (FilaTabla fila : filas) {
            String descripcion = valorComoTexto(fila.getDescripcion()).trim();

            if (descripcion.equalsIgnoreCase(descripcionBuscada)) {
                return fila;
            }
        }

        return null;
    }

    /**
     * Returns "" for a missing row or key, unlike a null cell value, which becomes "-".
     */
    private static String obtenerValorFila(FilaTabla fila, Integer claveColumna) {
        if (fila == null || claveColumna == null) {
            return "";
        }

        Object valor = fila.getValor(claveColumna);
        return valorComoTexto(valor);
    }

    /**
     * Integer user data wins over the id; an id that is not a whole number, such as "desc" or " 5
     * ", gives null.
     */
    private static Integer obtenerClaveColumna(TableColumn<FilaTabla, ?> column) {
        if (column.getUserData() instanceof Integer) {
            return (Integer) column.getUserData();
        }

        if (column.getId() != null && !column.getId().trim().isEmpty()) {
            try {
                return Integer.valueOf(column.getId());
            } catch (Exception ignored) {
                return null;
            }
        }

        return null;
    }

    private static String valorComoTexto(Object valor) {
        return valor == null ? "-" : valor.toString().trim();
    }
}
