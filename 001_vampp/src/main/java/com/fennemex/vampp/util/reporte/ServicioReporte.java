/*
 * Turns report definitions and application data into JasperReports output that is either shown in
 * a JasperViewer window or exported to a file. Precompiled reports come from IOUtil and are filled
 * against a JDBC connection or a JavaBean collection. Runtime layouts are built with DynamicJasper
 * from Columna lists, and the generarPlantilla overloads and generarPlantillaCondicional supply
 * those templates to the public generar methods. Fixed .jasper resources are loaded from the
 * classpath and filled with an empty data source, while their real rows travel as
 * JRBeanCollectionDataSource parameters named CollectionBeanParam1 upward. Failures go to
 * util.guardarError and most public methods then rethrow a UtilExcepcion, but a few stop after
 * recording the error, so their callers get no exception.
 */
package com.fennemex.vampp.util.reporte;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.ImageBanner;
import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;
import ar.com.fdvs.dj.domain.builders.StyleBuilder;
import ar.com.fdvs.dj.domain.constants.Border;
import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.HorizontalAlign;
import ar.com.fdvs.dj.domain.constants.Page;
import ar.com.fdvs.dj.domain.constants.VerticalAlign;
import ar.com.fdvs.dj.domain.entities.conditionalStyle.ConditionStyleExpression;
import ar.com.fdvs.dj.domain.entities.conditionalStyle.ConditionalStyle;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.ComparadorCampo;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosModelo;
import com.fennemex.vampp.modelo.AnalisisSomaticasCMTModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoCrianzaModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoInvMovilModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoProduccionModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoReproduccionModelo;
import com.fennemex.vampp.modelo.EstadoReproductivoActualHembrasModelo;
import com.fennemex.vampp.modelo.LecheFechasModelo;
import com.fennemex.vampp.modelo.ReporteAlimentacionResumidoModelo;
import com.fennemex.vampp.modelo.ResumenProduccionySaludModelo;
import com.fennemex.vampp.modelo.TasaPrenezModelo;
import com.fennemex.vampp.modelo.VistaGeneralHatoParametroModelo;
import com.fennemex.vampp.util.IOUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;

import javax.inject.Inject;
import javax.inject.Provider;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.Exporter;
import net.sf.jasperreports.export.SimpleCsvExporterConfiguration;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterConfiguration;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimplePdfExporterConfiguration;
import net.sf.jasperreports.export.SimpleXlsxReportConfiguration;
import net.sf.jasperreports.view.JasperViewer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase ServicioReporte
 */
public class ServicioReporte {
    
    /**
     * El objeto Logger
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioReporte.class);
    
    /**
     * iou
     */
    @Inject
    private IOUtil iou;
    
    /**
     * connectionProvider
     */
    @Inject
    private Provider<Connection> connectionProvider;

    /**
     * Used only by the first verReporte, which opens the e-mail window when filling or viewing
     * fails.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * Receives every caught exception through guardarError and supplies the month arithmetic for
     * the herd overview report.
     */
    @Inject
    private Util util;

    /**
     * verReporte.
     *
     * @param reporte El Objeto Reporte
     * @param parametros parametros
     *
     */
    public void verReporte(Reporte reporte, Map<String, Object> parametros) {
        // The connection is closed by try-with-resources once the report has been shown, so the
        // report's own queries must finish during fillReport.
        try (final Connection conn = connectionProvider.get()) {
            // The compiled report stream is closed right after filling; the JasperPrint no longer
            // needs it once it has been built.
            try (InputStream is = iou.reporte(reporte)) {
                // Filling from an InputStream loads the compiled report and runs it against conn,
                // so the report's rows come from its embedded query and not from Java code.
                JasperPrint jasperPrint = JasperFillManager.fillReport(is, parametros, conn);
                // The false argument keeps the JVM running when the user closes the viewer window;
                // every viewing method in this class passes it.
                JasperViewer.viewReport(jasperPrint, false);
            }
        } catch (JRRuntimeException | JRException | SQLException | IOException ex) {
            // Unlike the other methods, this one prints the stack trace instead of calling
            // util.guardarError before the e-mail window is shown.
            ex.printStackTrace();
            // Collects a snapshot of this service's fields as name to String.valueOf(value), so a
            // null field appears as the text "null".
            Map<String, String> variables = new HashMap<>();
            // Reads every declared field of the runtime class, static ones included, through
            // reflection; a field whose value cannot be read is left out of the map.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // los campos no accesibles se omiten
                }
            });
            // Opens the e-mail window with EnviarCorreoElectronicoControlador and hands it the
            // exception and the field snapshot under the keys it reads.
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
            }
        });
            // Rethrows after the window has been opened, so the caller still sees the failure even
            // when the user sends the e-mail.
            throw new UtilExcepcion("Ocurrió un error al generar el reporte", ex);
        }
    }
    /**
     * verReporte.
     *
     * @param reporte El objeto Reporte
     * @param parametros parametros
     * @param coleccion coleccion
     *
     */
    public void verReporte(Reporte reporte, Map<String, Object> parametros, Collection coleccion) {
        try (final Connection conn = connectionProvider.get()) {
            try (InputStream is = iou.reporte(reporte)) {
                // Each element of coleccion is read as a JavaBean: every report field is resolved
                // through the matching getter on the current element.
                JasperPrint jasperPrint = JasperFillManager.fillReport(is, parametros, new JRBeanCollectionDataSource(coleccion));
                JasperViewer.viewReport(jasperPrint, false);
            }
        } catch (JRRuntimeException | JRException | SQLException | IOException ex) {
            // The error is recorded before it is wrapped, so the stored trace keeps the original
            // Jasper, SQL or I/O cause.
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al generar el reporte", ex);
        }
    }

    /**
     * verReporteTree.
     *
     * @param reporte El objeto Reporte
     * @param parametros parametros
     * @param coleccion coleccion
     *
     */
    public void verReporteTree(Reporte reporte, Map<String, Object> parametros, Collection coleccion) {
        // Follows the same steps as the collection overload of verReporte: a compiled report is
        // filled from a bean collection and then shown.
        try (final Connection conn = connectionProvider.get()) {
            try (InputStream is = iou.reporte(reporte)) {
                JasperPrint jasperPrint = JasperFillManager.fillReport(is, parametros, new JRBeanCollectionDataSource(coleccion));
                JasperViewer.viewReport(jasperPrint, false);
            }
        } catch (JRRuntimeException | JRException | SQLException | IOException ex) {
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al generar el reporte", ex);
        }
    }

    /**
     * generarReporte.
     *
     * @param archivo Fichero
     * @param reporte Reporte
     * @param formato El Formato
     * @param parametros parametros
     *
     */
    public void generarReporte(File archivo, Reporte reporte, Formato formato, Map<String, Object> parametros) {
        try (final Connection conn = connectionProvider.get()) {
            try (InputStream is = iou.reporte(reporte)) {
                // The report is filled against the live connection, as in verReporte, but the
                // result goes to a file instead of the viewer.
                JasperPrint jasperPrint = JasperFillManager.fillReport(is, parametros, conn);
                // exportar may throw JRException, which the catch below records and wraps like a
                // fill failure.
                exportar(archivo, jasperPrint, formato);
            }
        } catch (JRRuntimeException | JRException | SQLException | IOException ex) {
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al generar el reporte", ex);
        }
    }

    /**
     * generarReporte.
     *
     * @param archivo file
     * @param reporte El objeto Reporte
     * @param formato El Formato
     * @param parametros parametros
     * @param coleccion coleccion
     *
     */
    public void generarReporte(File archivo, Reporte reporte, Formato formato, Map<String, Object> parametros, Collection coleccion) {
        // No connection is opened on this path, so SQLException cannot occur and is not caught;
        // the rows come from coleccion alone.
        try {
            try (InputStream is = iou.reporte(reporte)) {
            
                // The bean collection becomes the main data source; each element is one detail row
                // of the compiled report.
                JasperPrint jasperPrint = JasperFillManager.fillReport(is, parametros,
                                new JRBeanCollectionDataSource(coleccion));
                // The output format is chosen by formato; an unsupported value fails inside
                // crearExporter with a UtilExcepcion, which this catch does not intercept.
                exportar(archivo, jasperPrint, formato);
                
            } 
        } catch (JRRuntimeException | JRException | IOException ex) {
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al generar el reporte", ex);
        }

    }

    /**
     * exportar.
     *
     * @param archivo El Archivo
     * @param jp El JasperPrint
     * @param formato El Formatore
     */
    private void exportar(File archivo, JasperPrint jp, Formato formato) throws JRException {
        // The order matters: the exporter and its configuration come first, then input and output
        // are attached, and only then does exportReport write anything.
        Exporter exporter = crearExporter(formato);
        exporter.setExporterInput(new SimpleExporterInput(jp));
        // The output wraps archivo directly, so the exported file lands at exactly that path in
        // the chosen format.
        exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(archivo));
        // Writes the whole JasperPrint in one pass; a JRException here propagates to the
        // generarReporte that called it.
        exporter.exportReport();
    }

    /**
     * crearExporter.
     *
     * @param formato El Formato
     *
     * @return El Exporter
     */
    private Exporter crearExporter(Formato formato) {
        // Stays null only until a case assigns it; the default branch throws, so a null exporter
        // is never returned.
        Exporter exporter = null;
        // Switching on an enum reference throws NullPointerException when formato is null, before
        // any case is tried.
        switch (formato) {
            case PDF:
                // PDF, HTML and CSV all get a default, unmodified configuration object; only XLSX
                // is tuned.
                exporter = new JRPdfExporter();
                SimplePdfExporterConfiguration configuration = new SimplePdfExporterConfiguration();
                exporter.setConfiguration(configuration);
                break;
            case XLSX:
                exporter = new JRXlsxExporter();
		// The XLSX settings aim at a compact spreadsheet: cell types are detected, page breaks do
		// not open new sheets, and empty gaps, borders and margins are dropped.
		final SimpleXlsxReportConfiguration configuration1 = new SimpleXlsxReportConfiguration();
                // With cell type detection on, numeric report values are written as numeric cells
                // rather than as text.
                configuration1.setDetectCellType(Boolean.TRUE);
                // With one page per sheet off, a three-page report is written as a single sheet
                // instead of three.
                configuration1.setOnePagePerSheet(Boolean.FALSE);
                configuration1.setRemoveEmptySpaceBetweenColumns(Boolean.TRUE);
                configuration1.setRemoveEmptySpaceBetweenRows(Boolean.TRUE);
                configuration1.setWhitePageBackground(Boolean.FALSE);
                configuration1.setIgnoreCellBorder(Boolean.TRUE);
                configuration1.setIgnorePageMargins(Boolean.TRUE);
                // A single sheet name is enough because all pages share one sheet when
                // onePagePerSheet is false.
                configuration1.setSheetNames(new String[] { "VAMPP" });
                exporter.setConfiguration(configuration1);
                break;
            case HTML:
                exporter = new HtmlExporter();
                SimpleHtmlExporterConfiguration cHTML = new SimpleHtmlExporterConfiguration();
                exporter.setConfiguration(cHTML);
                break;
            case CSV:
                exporter = new JRCsvExporter();
                SimpleCsvExporterConfiguration cCSV = new SimpleCsvExporterConfiguration();
                exporter.setConfiguration(cCSV);
                break;
            default:
                // Any Formato constant beyond PDF, XLSX, HTML and CSV reaches this branch and
                // fails at export time.
                throw new UtilExcepcion("Formato de reporte no soportado");
        }
        return exporter;
    }

    /**
     * crearAgentoEventoConditionalStyle.
     *
     * @return El ConditionalStyle
     */
    private ConditionalStyle crearAgentoEventoConditionalStyle() {
        // A new Style and ConditionalStyle are built on every call, so each column gets its own
        // instance.
        Style style = new Style();
        style.setHorizontalAlign(HorizontalAlign.LEFT);
        style.setFont(Font.ARIAL_MEDIUM_BOLD);
        // The condition comes from ComparadorCampo, built with the property name semanaDel and the
        // text " al "; what it compares is defined in that class, and the bold left-aligned style
        // applies only to cells where it holds.
        ConditionStyleExpression expression = new ComparadorCampo("semanaDel", " al ");
        return new ConditionalStyle(expression, style);
    }

    /**
     * Genera el reporte con condicional
     *
     * @param titulo El titulo
     * @param subtitulo El subtitulo
     * @param datos datos
     * @param columnas Las columnas
     * @param nombreReporte El nombre del Reporte
     * @param fuenteHeader La fuente del heather
     * @param fuenteDetail La fuente detallada
     * @param orientacionDocumento La orientacion del documento
     * @param tipoDocumento el tipo de documento
     * @param margenIzquierdo El margen izquierdo
     * @param letraFuente La letra de la fuente
     */
    public void generarReporteCondicional(String titulo, String subtitulo, Collection<?> datos, List<Columna> columnas, String nombreReporte,
            Font fuenteHeader, Font fuenteDetail, Page orientacionDocumento, Page tipoDocumento, int margenIzquierdo, String letraFuente) {
        // Any exception from template building, filling or viewing is caught here, because
        // generarPlantillaCondicional declares throws Exception.
        try {
            //Pasar parametros
            JRDataSource ds = new JRBeanCollectionDataSource(datos);
            // The template is built first and then filled with the bean data source through
            // ClassicLayoutManager, which lays out title, header and detail bands.
            JasperPrint jp = DynamicJasperHelper.generateJasperPrint(generarPlantillaCondicional(titulo, subtitulo, columnas, nombreReporte, fuenteHeader, fuenteDetail, 
                    orientacionDocumento, tipoDocumento, margenIzquierdo, letraFuente), new ClassicLayoutManager(), ds);
            JasperViewer.viewReport(jp, false);
        } catch (Exception ex) {
              util.guardarError(ex);
              throw new UtilExcepcion("Ocurrió un error al generar el reporte", ex);
        }
    }

    /**
     * Genera la plantilla condicional
     *
     * @param titulo El titulo
     * @param subtitulo El subtiulo
     * @param columnas Las columnas
     * @param nombreReporte El nombre de reporte
     * @param fuenteHeader la fuente heather
     * @param fuenteDetail La fuente detalle
     * @param orientacionDocumento La orientacion de del documento
     * @param tipoDocumento El tipo de documento
     * @param margenIzquierdo El margen izquierdo
     * @param letraFuente La letra de la fuente
     *
     * @return El DynamicReport
     */
    private DynamicReport generarPlantillaCondicional(String titulo, String subtitulo, List<Columna> columnas, String nombreReporte, Font fuenteHeader,
            Font fuenteDetail, Page orientacionDocumento, Page tipoDocumento, int margenIzquierdo, String letraFuente) throws Exception {
        // Uses DynamicReportBuilder with ColumnBuilder instead of FastReportBuilder, because only
        // ColumnBuilder lets each column carry a conditional style.
        DynamicReportBuilder frb = new DynamicReportBuilder();
        for (Columna columna : columnas) {
            Font font = new Font();
            if (letraFuente != null) {
                font.setFontName(letraFuente);
            }
            Style style = new Style();
            style.setName(columna.getNombre());
            if (!columna.getClase().getName().equals("java.lang.Integer") && !columna.getClase().getName().equals("java.lang.Double")) {
                style.setHorizontalAlign(HorizontalAlign.LEFT);
            } else {
                style.setHorizontalAlign(HorizontalAlign.RIGHT);
            }
            style.setFont(font);
            // Each column reads the bean property named getNombre() as Object, titled
            // getDescripcion(). Width is getAncho() rounded with Math.round, so 12.5 gives 13 and
            // 12.4 gives 12. The width is fixed, and getPatron() is the display pattern. A null
            // getAncho() throws NullPointerException.
            frb.addColumn(ColumnBuilder.getNew().setColumnProperty(columna.getNombre(),Object.class)
                    .setTitle(columna.getDescripcion()).setWidth((int) Math.round(columna.getAncho().doubleValue())).setFixedWidth(true).setPattern(columna.getPatron())
                    .addConditionalStyle(crearAgentoEventoConditionalStyle()).build());
        }
        Date fechaActual = new Date();

        // The date is formatted as dd/MM/yyyy from the current clock, so the same report run on
        // another day gets a different title.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String fecha = sdf.format(fechaActual.getTime());
        // Pads the title into one line: the fixed "Vampp Bovino" label on the left, titulo in the
        // middle and today's date on the right, separated by runs of spaces rather than real
        // alignment.
        titulo = "Vampp Bovino                                             " + titulo + "                                             " + fecha;
        Style headerStyle = new Style();
        // The caller's header and detail fonts become default styles; the title and subtitle
        // styles below are fixed regardless of input.
        headerStyle.setFont(fuenteHeader);
        Style detailStyle = new Style();
        detailStyle.setFont(fuenteDetail);
        Style titleStyle = new Style();
        titleStyle.setFont(Font.ARIAL_MEDIUM);
        titleStyle.setHorizontalAlign(HorizontalAlign.CENTER);
        titleStyle.setVerticalAlign(VerticalAlign.TOP);
        Style subtitleStyle = new Style();
        subtitleStyle.setFont(Font.ARIAL_BIG_BOLD);
        subtitleStyle.setHorizontalAlign(HorizontalAlign.LEFT);
        subtitleStyle.setVerticalAlign(VerticalAlign.TOP);
        // Null subtitulo and nombreReporte fall back to "" and "VAMPP". Margins are top 5, bottom
        // 5, left margenIzquierdo, right 5. The two auto texts add the farm number label and a
        // generated text selected by byte codes.
        frb.setTitle(titulo != null ? titulo : "VAMPP").setSubtitle(subtitulo != null ? subtitulo : "").setPrintBackgroundOnOddRows(false).setUseFullPageWidth(true)
                .setReportName(nombreReporte != null ? nombreReporte : "VAMPP").setMargins(5, 5, margenIzquierdo, 5)
                .setDefaultStyles(titleStyle, subtitleStyle, headerStyle, detailStyle).setPageSizeAndOrientation(tipoDocumento).addAutoText("Finca " + EntradaDatos.FINCA_NUMERO, (byte) 0,
                        (byte) 0).addAutoText((byte) 1, (byte) 0, (byte) 3);
        // Page size and orientation were already set from tipoDocumento in the chain above; a
        // non-null orientacionDocumento replaces that setting, because the last call wins.
        if (orientacionDocumento != null) {
            frb.setPageSizeAndOrientation(orientacionDocumento);
        }
        // drb refers to the same builder as frb, so the setting below changes the same report that
        // was configured above.
        DynamicReportBuilder drb = frb;
        drb.setPrintBackgroundOnOddRows(false);
        DynamicReport report = drb.build();
        return report;
    }

    /**
     * Genera la informacion de la plantilla
     *
     * @param titulo El titulo del repote
     * @param subtitulo El subtitulo del reporte
     * @param columnas Las columnas
     * @param nombreReporte El nombre del reporte
     * @param fuenteHeader La fuente del heather
     * @param fuenteDetail La fuente del detalle
     * @param orientacionDocumento La orientacion del documento
     * @param tipoDocumento El tipo de documento
     * @param margenIzquierdo El margen izquierdo
     * @param letraFuente La fuente de la letra
     *
     * @return El DynamicReport
     */
    private DynamicReport generarPlantilla(String titulo, String subtitulo, List<Columna> columnas, String nombreReporte, Font fuenteHeader,
            Font fuenteDetail, Page orientacionDocumento, Page tipoDocumento, int margenIzquierdo, String letraFuente) throws Exception {
        // FastReportBuilder allows the short addColumn form used below; the border scheme here is
        // driven by a global setting instead of conditional styles.
        FastReportBuilder frb = new FastReportBuilder();
        for (Columna columna : columnas) {
            Font font = new Font();
            if (letraFuente != null) {
                font.setFontName(letraFuente);
            }
            Style style = new Style();
            style.setName(columna.getNombre());
            if (!columna.getClase().getName().equals("java.lang.Integer") && !columna.getClase().getName().equals("java.lang.Double")) {
                style.setHorizontalAlign(HorizontalAlign.LEFT);
            } else {
                style.setHorizontalAlign(HorizontalAlign.RIGHT);
            }
            style.setFont(font);
            // Same column mapping as the conditional template: descripcion as title, nombre as
            // bean property read as Object, width rounded from ancho, fixed width and getPatron()
            // as the pattern.
            frb.addColumn(columna.getDescripcion(), columna.getNombre(), Object.class, (int) Math.round(columna.getAncho().doubleValue()), true, columna.getPatron());
        }
        Date fechaActual = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String fecha = sdf.format(fechaActual.getTime());
        // Same padded "Vampp Bovino / titulo / date" line as generarPlantillaCondicional.
        titulo = "Vampp Bovino                                             " + titulo + "                                             " + fecha;
        Style headerStyle = new Style();
        headerStyle.setFont(fuenteHeader);
        // EntradaDatos.BORDES_EN_TABLAS selects the header borders: "3" gives top and bottom, "7"
        // and "10" give all four sides, "8" gives a full thin border, "9" and "11" give the bottom
        // only, and any other value gives none. A null setting throws NullPointerException in the
        // String switch.
        switch (EntradaDatos.BORDES_EN_TABLAS) {
            case "3" -> {
                headerStyle.setBorderBottom(Border.THIN());
                headerStyle.setBorderTop(Border.THIN());
            }
            case "7" -> {
                headerStyle.setBorderTop(Border.THIN());
                headerStyle.setBorderBottom(Border.THIN());
                headerStyle.setBorderLeft(Border.THIN());
                headerStyle.setBorderRight(Border.THIN());
            }
            // setBorder sets all four sides in one call, while "7" and "10" set them one by one;
            // both give a thin frame.
            case "8" -> headerStyle.setBorder(Border.THIN());
            case "9" -> headerStyle.setBorderBottom(Border.THIN());
            case "10" -> {
                headerStyle.setBorderBottom(Border.THIN());
                headerStyle.setBorderTop(Border.THIN());
                headerStyle.setBorderLeft(Border.THIN());
                headerStyle.setBorderRight(Border.THIN());
            }
            case "11" -> headerStyle.setBorderBottom(Border.THIN());
            default ->
                headerStyle.setBorder(Border.NO_BORDER());
        }
        Style detailStyle = new Style();
        detailStyle.setFont(fuenteDetail);
        // Detail borders use their own mapping: "6", "7" and "10" give left and right lines, "8"
        // gives a full frame, "9" gives top and bottom, and every other value, "3" and "11"
        // included, gives none. For example, "9" gives a header with a bottom line and detail rows
        // with top and bottom lines.
        switch (EntradaDatos.BORDES_EN_TABLAS) {
            case "6" -> {
                detailStyle.setBorderLeft(Border.THIN());
                detailStyle.setBorderRight(Border.THIN());
            }
            case "7" -> {
                detailStyle.setBorderLeft(Border.THIN());
                detailStyle.setBorderRight(Border.THIN());
            }
            case "8" -> detailStyle.setBorder(Border.THIN());
            case "9" -> {
                detailStyle.setBorderBottom(Border.THIN());
                detailStyle.setBorderTop(Border.THIN());
            }
            case "10" -> {
                detailStyle.setBorderLeft(Border.THIN());
                detailStyle.setBorderRight(Border.THIN());
            }
            default ->
                detailStyle.setBorder(Border.NO_BORDER());
        }
        Style titleStyle = new Style();
        titleStyle.setFont(Font.ARIAL_MEDIUM);
        titleStyle.setHorizontalAlign(HorizontalAlign.CENTER);
        titleStyle.setVerticalAlign(VerticalAlign.TOP);
        Style subtitleStyle = new Style();
        subtitleStyle.setFont(Font.ARIAL_BIG_BOLD);
        subtitleStyle.setHorizontalAlign(HorizontalAlign.LEFT);
        subtitleStyle.setVerticalAlign(VerticalAlign.TOP);
        
        // Titles, margins, default styles, page setup and farm auto text are configured the same
        // way as in generarPlantillaCondicional.
        frb.setTitle(titulo != null ? titulo : "VAMPP").setSubtitle(subtitulo != null ? subtitulo : "").setPrintBackgroundOnOddRows(false).setUseFullPageWidth(true)
                .setReportName(nombreReporte != null ? nombreReporte : "VAMPP").setMargins(5, 5, margenIzquierdo, 5)
                .setDefaultStyles(titleStyle, subtitleStyle, headerStyle, detailStyle).setPageSizeAndOrientation(tipoDocumento).addAutoText("Finca " + EntradaDatos.FINCA_NUMERO, (byte) 0,
                        (byte) 0).addAutoText((byte) 1, (byte) 0, (byte) 3);
        // As in the conditional template, a non-null orientacionDocumento replaces the page
        // setting taken from tipoDocumento.
        if (orientacionDocumento != null) {
            frb.setPageSizeAndOrientation(orientacionDocumento);
        }
        DynamicReportBuilder drb = frb;
        DynamicReport report = drb.build();
        return report;
    }

    /**
     * Genera el reporte
     *
     * @param titulo El titulo del reporte
     * @param subtitulo El subtitulo
     * @param datos los datos
     * @param columnas las columnas
     * @param nombreReporte el nombre del reporte
     * @param fuenteHeader la fuente de heather
     * @param fuenteDetail la fuente de detalle
     * @param orientacionDocumento La orientacion del documento
     * @param tipoDocumento El tipo de documento
     * @param margenIzquierdo El margen izquiero
     * @param letraFuente La letra del fuente
     */
    public void generarReporte(String titulo, String subtitulo, Collection<?> datos, List<Columna> columnas, 
                               String nombreReporte, Font fuenteHeader, Font fuenteDetail, Page orientacionDocumento, 
                               Page tipoDocumento, int margenIzquierdo, String letraFuente) {
        // Builds the template with generarPlantilla and fills it from datos as beans; any failure
        // is recorded and rethrown as UtilExcepcion.
        try {
            //Pasar parametros
            JRDataSource ds = new JRBeanCollectionDataSource(datos);
            // ClassicLayoutManager turns the DynamicReport into a JasperReport before the fill; a
            // new one is created on each call.
            JasperPrint jp = DynamicJasperHelper.generateJasperPrint(
                generarPlantilla(titulo, subtitulo, columnas, nombreReporte, fuenteHeader, fuenteDetail, orientacionDocumento, tipoDocumento, margenIzquierdo, letraFuente), 
                new ClassicLayoutManager(), ds
            );
            JasperViewer.viewReport(jp, false);
        } catch (Exception ex) {
              util.guardarError(ex);
              throw new UtilExcepcion("Ocurrió un error al generar el reporte", ex);
        }
    }

    /**
     * Genera el reporte de la situación del CMT
     *
     * @param titulo El titulo del reporte
     * @param subtitulo El subtitulo
     * @param datos Los datos
     * @param totales Las filas de totales
     * @param columnas Las columnas
     * @param fechas Las fechas
     * @param nombreReporte El nombre del reporte
     * @param fuenteHeader La fuente del encabezado
     * @param fuenteDetail La fuente del detalle
     * @param orientacionDocumento La orientacion del documento
     * @param tipoDocumento El tipo de documento
     * @param margenIzquierdo El margen izquierdo
     * @param letraFuente La letra de la fuente
     */
    public void generarReporteCMT(String titulo, String subtitulo, Collection<AnalisisSomaticasCMTModelo> datos, Collection<AnalisisSomaticasCMTModelo> totales, List<Columna> columnas, List<Date> fechas,
            String nombreReporte, Font fuenteHeader, Font fuenteDetail, Page orientacionDocumento, Page tipoDocumento, int margenIzquierdo, String letraFuente) {
        try {
            // Copies datos into a new list, so appending the totals never modifies the caller's
            // collection.
            List<AnalisisSomaticasCMTModelo> datosReporte = new ArrayList<>();
            datosReporte.addAll(datos);
            // Totals are appended only when the collection is non-null and non-empty. For example,
            // 10 data rows and 2 totals give 13 rows, with row 11 as the blank separator.
            if(totales != null &&( totales!=null && !totales.isEmpty())){
                // The separator is an otherwise empty model whose codigo is "", so it prints as a
                // blank row between the data rows and the totals.
                AnalisisSomaticasCMTModelo separador = new AnalisisSomaticasCMTModelo();
                separador.setCodigo("");
                datosReporte.add(separador);
                datosReporte.addAll(totales);
            }
            // AnalisisSomaticasCMTDataSource is given the combined rows and the date list; how it
            // turns them into report fields is defined in that class.
            AnalisisSomaticasCMTDataSource ds = new AnalisisSomaticasCMTDataSource(datosReporte, fechas);
            // Uses the same plain template as generarReporte, so column property names must match
            // what the custom data source provides.
            JasperPrint jp = DynamicJasperHelper.generateJasperPrint(generarPlantilla(titulo, subtitulo, columnas, nombreReporte, fuenteHeader, fuenteDetail, 
                    orientacionDocumento, tipoDocumento, margenIzquierdo, letraFuente), new ClassicLayoutManager(), ds);
            JasperViewer.viewReport(jp, false);
        } catch (Exception ex) {
              util.guardarError(ex);
              throw new UtilExcepcion("Ocurrió un error al generar el reporte", ex);
        }
    }

    /**
     * Genera el reporte de la estructura del Hato
     *
     * @param titulo titulo
     * @param subtitulo subtitulo
     * @param datos datos
     * @param columnas columnas
     * @param nombreReporte nombreReporte
     * @param fuenteHeader fuenteHeader
     * @param fuenteDetail fuenteDetail
     * @param orientacionDocumento orientacionDocumento
     * @param tipoDocumento tipoDocumento
     * @param margenIzquierdo margenIzquierdo
     * @param letraFuente letraFuente
     */
    public void generarReporteEstructuraDelHato(String titulo, String subtitulo, Collection<?> datos, List<Columna> columnas, String nombreReporte,
            Font fuenteHeader, Font fuenteDetail, Page orientacionDocumento, Page tipoDocumento, int margenIzquierdo, String letraFuente) {
        // Follows the same steps as the eleven-argument generarReporte: bean data source, plain
        // template, classic layout and viewer.
        try {
            //Pasar parametros
            JRDataSource ds = new JRBeanCollectionDataSource(datos);
             JasperPrint jp = DynamicJasperHelper.generateJasperPrint(generarPlantilla(titulo, subtitulo, columnas, nombreReporte, fuenteHeader, fuenteDetail, 
                    orientacionDocumento, tipoDocumento, margenIzquierdo, letraFuente), new ClassicLayoutManager(), ds);
             JasperViewer.viewReport(jp, false);
        } catch (Exception ex) {
            util.guardarError(ex);
              throw new UtilExcepcion("Ocurrió un error al generar el reporte", ex);
        }
    }

    /**
     * Genera el reporte
     *
     * @param titulo titulo
     * @param datos datos
     * @param columnas columnas
     */
    public void generarReporte(String titulo, Collection<?> datos, List<Columna> columnas) {
        // Uses the short template with bordered detail cells and no fonts, margins or page
        // settings from the caller.
        try {
            //Pasar parametros
            JRDataSource ds = new JRBeanCollectionDataSource(datos);
            JasperPrint jp = DynamicJasperHelper.generateJasperPrint(generarPlantilla(titulo, columnas), new ClassicLayoutManager(), ds);
            JasperViewer.viewReport(jp, false);
        } catch (Exception ex) {
             // The error is only recorded here and not rethrown, so the caller returns normally
             // even when nothing was shown.
             util.guardarError(ex);
        }
    }

    /**
     * Genera la plantilla
     *
     * @param subreportes Los subreportes a concatenar
     * @param parametros Los parametros del reporte
     * @param titulo El titulo
     *
     * @return El DynamicReport
     *
     */
    private DynamicReport generarPlantilla(List<Subreporte> subreportes, Map<String, Object> parametros, String titulo) throws Exception {
        // With setWhenNoDataAllSectionNoDetail, the title and other sections still print when the
        // main data source has no rows.
        DynamicReportBuilder drb = new DynamicReportBuilder()
                .setUseFullPageWidth(false)
                .setMargins(5, 5, 5, 5)
                .setWhenNoDataAllSectionNoDetail();
        // parametros must hold Orientacion as a Boolean: a missing key fails on unboxing with
        // NullPointerException and a different type fails with ClassCastException.
        boolean orientacion = (Boolean) parametros.get("Orientacion");
        // Only a true value sets an A4 page from Constantes.obtenerOrientacion; when it is false,
        // the builder's default page is used.
        if (orientacion) {
            Constantes.obtenerTamano("A4");
            Page orientacionP = Constantes.obtenerOrientacion(orientacion, "A4");
            drb.setPageSizeAndOrientation(orientacionP);
        }
        // The title is fixed to the "VAMPP Bovino" label plus titulo padded with spaces; no date
        // is added to it, unlike the single-table templates.
        drb.setTitle("VAMPP Bovino                                        " + titulo + "                               ");
        Style headerStyle = new StyleBuilder(true).setFont(Font.ARIAL_MEDIUM).build();
        drb.setTitleHeight(18);
        // The page-number auto text is added only when agregarNumeroPagina is present and true; a
        // non-Boolean value there throws ClassCastException.
        if (parametros.get("agregarNumeroPagina") != null && (boolean) parametros.get("agregarNumeroPagina")) {
            drb.addAutoText((byte) 1, (byte) 1, (byte) 3);
        }
        // The caller's fecha value, converted with toString, is added as a header auto text, so
        // its format is whatever the caller put in the map.
        if (parametros.get("fecha") != null) {
            drb.addAutoText(parametros.get("fecha").toString(), (byte) 0, (byte) 3);
        }
        // foto is unboxed like Orientacion, so it must be present as a Boolean.
        boolean foto = (Boolean) parametros.get("foto");
        String path;
        // With a photo, a banner-only report is concatenated first, using the data-source argument
        // of the first subreport; subreportes must then be non-empty or get(0) throws
        // IndexOutOfBoundsException.
        if (foto) {
            Subreporte subre = subreportes.get(0);
            // The image path is taken from parametros under the key path and must be a String, or
            // the cast fails.
            path = (String) parametros.get("path");
            DynamicReport sub = generarPlantillaFoto(" ", path);
            drb.addConcatenatedReport(sub, new ClassicLayoutManager(),
                    subre.getFuente(), 0, 0);
        }
        // The farm label is placed with width 200 and a header style built with Arial medium.
        drb.addAutoText("Finca " + EntradaDatos.FINCA_NUMERO, (byte) 0, (byte) 1, 200, headerStyle);
        // Subreports are concatenated in list order after the optional photo; each gets its own
        // table template from the two-argument generarPlantilla.
        for (Subreporte subreporte : subreportes) {
            DynamicReport sub = generarPlantilla(subreporte.getTitulo(), subreporte.getColumnas());
            // getFuente() and the two zero codes are passed to DynamicJasper as the subreport's
            // data-source arguments, so each table draws rows from its own source rather than the
            // main one.
            drb.addConcatenatedReport(sub, new ClassicLayoutManager(),
                    subreporte.getFuente(), 0, 0);
        }
        Style subtitleStyle = new Style();
        subtitleStyle.setFont(Font.ARIAL_BIG_BOLD);
        subtitleStyle.setHorizontalAlign(HorizontalAlign.LEFT);
        subtitleStyle.setVerticalAlign(VerticalAlign.TOP);
        // Only the subtitle default style is given; the null title, header and detail styles leave
        // those to the builder and to each subreport's own styles.
        drb.setDefaultStyles(null, subtitleStyle, null, null);
        DynamicReport report = drb.build();
        return report;
    }

    /**
     * Genera la plantilla fotos
     *
     * @param titulo El titulo
     * @param path La ruta
     *
     * @return El DynamicReport
     */
    private DynamicReport generarPlantillaFoto(String titulo, String path) throws Exception {
        // The photo report has no columns; it exists only to carry the image banner as the first
        // concatenated block.
        FastReportBuilder frb = new FastReportBuilder();
        // The single-space title is used on purpose by the caller; an empty title could drop the
        // band that holds the banner.
        DynamicReportBuilder drb = frb.setTitle(titulo).setPrintBackgroundOnOddRows(false).setUseFullPageWidth(true)
                .setMargins(5, 5, 5, 5);
        // The image at path is drawn 200 by 200, left-aligned; a wrong path surfaces only when the
        // report is generated.
        drb.addImageBanner(path, 200, 200, ImageBanner.Alignment.Left);
        return drb.build();
    }

    /**
     * Genera la plantilla
     *
     * @param titulo El titulo
     * @param columnas Las columnas
     *
     * @return El DynamicReport
     */
    private DynamicReport generarPlantilla(String titulo, List<Columna> columnas) throws Exception {
        FastReportBuilder frb = new FastReportBuilder();
        // Every detail cell gets a black 1-point frame on all four sides and padding 2, so rows
        // print as a grid.
        Style detailStyle = new StyleBuilder(false)
                .setBorderTop(Border.PEN_1_POINT())
                .setBorderBottom(Border.PEN_1_POINT())
                .setBorderLeft(Border.PEN_1_POINT())
                .setBorderRight(Border.PEN_1_POINT())
                .setBorderColor(Color.BLACK)
                .setPadding(2)
                .build();

        Style headerStyle = new StyleBuilder(true)
                .setBorder(Border.PEN_1_POINT())
                .setBorderColor(Color.BLACK)
                .setHorizontalAlign(HorizontalAlign.CENTER)
                .build();
        for (Columna columna : columnas) {
            // Unlike the other templates, columns here keep their real class from getClase() and
            // take the bordered detail style; width is rounded from getAncho() as elsewhere.
            frb.addColumn(columna.getDescripcion(), columna.getNombre(), columna.getClase(), (int) Math.round(columna.getAncho().doubleValue()), true, columna.getPatron(), detailStyle);
        }
        // Uses fixed 5-point margins on all sides and full page width; no page size is set, so the
        // caller's report decides the page.
        DynamicReportBuilder drb = frb.setTitle(titulo).setPrintBackgroundOnOddRows(false).setUseFullPageWidth(true)
                .setMargins(5, 5, 5, 5);
        DynamicReport report = drb.build();
        return report;
    }

    /**
     * Genera el reporte concatenador
     *
     * @param subreportes subreportes
     * @param paramentros parametros
     */
    public void generarReporteConcatenado(List<Subreporte> subreportes, Map<String, Object> paramentros) {
        // Uses "Historia Individial" as the default title for callers that pass none.
        generarReporteConcatenado(subreportes, paramentros, "Historia Individial");
    }

    /**
     * Genera el reporte concadenado
     *
     * @param subreportes subreportes
     * @param paramentros parametros
     * @param titulo titulo
     */
    public void generarReporteConcatenado(List<Subreporte> subreportes, Map<String, Object> paramentros, String titulo) {
        try {
            // The same map configures the template (Orientacion, foto, path, fecha,
            // agregarNumeroPagina) and is passed as fill parameters; no main data source is given.
            JasperPrint jp = DynamicJasperHelper.generateJasperPrint(generarPlantilla(subreportes, paramentros, titulo), new ClassicLayoutManager(), paramentros);
            JasperViewer.viewReport(jp, false);
        } catch (Exception ex) {
            // Failures are recorded but not rethrown, so a broken concatenated report leaves the
            // caller unaware.
            util.guardarError(ex);
        }
    }

    /**
     * Genera el reporte de la vista general del hato
     *
     * @param listaReproduccion Los parametros de reproduccion
     * @param listaProductiva Los parametros productivos
     * @param listaProyeccion Los parametros de proyeccion
     */
    public void generarReporteVistaGeneralHato(List<VistaGeneralHatoParametroModelo> listaReproduccion, List<VistaGeneralHatoParametroModelo> listaProductiva, List<VistaGeneralHatoParametroModelo> listaProyeccion) {
        // The current date feeds both the fecha parameter and the month headers below.
        Date fechaActual = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String fecha = sdf.format(fechaActual.getTime());

        Map<String, Object> parametros2 = new HashMap<>();
        // The three lists become separate data sources passed as parameters; the compiled report
        // must declare CollectionBeanParam1 to CollectionBeanParam3 with matching names.
        JRBeanCollectionDataSource collectionDataSource1 = new JRBeanCollectionDataSource(listaReproduccion);
        JRBeanCollectionDataSource collectionDataSource2 = new JRBeanCollectionDataSource(listaProductiva);
        JRBeanCollectionDataSource collectionDataSource3 = new JRBeanCollectionDataSource(listaProyeccion);
        parametros2.put("CollectionBeanParam1", collectionDataSource1);
        parametros2.put("CollectionBeanParam2", collectionDataSource2);
        parametros2.put("CollectionBeanParam3", collectionDataSource3);
        parametros2.put("tParametro", "Parámetro");
        // mes1 to mes6 are month names for offsets 0 to 5 from today, computed with
        // util.sumarRestarFecha in MES units.
        parametros2.put("mes1", Util.obtenerNombreMes(fechaActual));
        parametros2.put("mes2", Util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 1, "MES")));
        parametros2.put("mes3", Util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 2, "MES")));
        parametros2.put("mes4", Util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 3, "MES")));
        parametros2.put("mes5", Util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 4, "MES")));
        parametros2.put("mes6", Util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 5, "MES")));
        parametros2.put("finca", EntradaDatos.FINCA_NUMERO);
        parametros2.put("fecha", fecha);
        try {
            // Cargar el reporte compilado desde el JAR
            InputStream reporteStream = getClass().getResourceAsStream("/com/fennemex/vampp/util/reporte/reporte_vista_general_hato.jasper");

            // A missing resource throws a plain RuntimeException, which the catch below does not
            // intercept, so it reaches the caller without being recorded by guardarError.
            if (reporteStream == null) {
                throw new RuntimeException("No se encontró el reporte dentro del JAR: /com/fennemex/vampp/util/reporte/reporte_vista_general_hato.jasper");
            }
            
            // Generar el reporte
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(reporteStream);
            // The default JREmptyDataSource supplies one empty record, so the main report is
            // filled once and its tables read their rows from the CollectionBeanParam parameters.
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, parametros2, new JREmptyDataSource());
            JasperViewer.viewReport(jasperPrint, false);
        } catch (JRRuntimeException | JRException ex) {
            util.guardarError(ex);
              throw new UtilExcepcion("Ocurrió un error al generar el reporte", ex);
      }
    }

    /**
     * generarReporteEstadoGeneralHato
     *
     * @param listaReproduccion listaReproduccion
     * @param listaProduccion listaProduccion
     * @param listaCrianza listaCrianza
     * @param listaInventarioMovil listaInventarioMovil
     */
    public void generarReporteEstadoGeneralHato(List<EstadoGeneralHatoReproduccionModelo> listaReproduccion, List<EstadoGeneralHatoProduccionModelo> listaProduccion,
            List<EstadoGeneralHatoCrianzaModelo> listaCrianza, List<EstadoGeneralHatoInvMovilModelo> listaInventarioMovil) {
        
        // Follows the same steps as the herd overview, with four section lists and no month
        // headers.
        Date fechaActual = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String fecha = sdf.format(fechaActual.getTime());

        Map<String, Object> parametros2 = new HashMap<>();
        // The parameter numbers follow the argument order: reproduction 1, production 2, rearing 3
        // and mobile inventory 4.
        JRBeanCollectionDataSource collectionDataSource1 = new JRBeanCollectionDataSource(listaReproduccion);
        JRBeanCollectionDataSource collectionDataSource2 = new JRBeanCollectionDataSource(listaProduccion);
        JRBeanCollectionDataSource collectionDataSource3 = new JRBeanCollectionDataSource(listaCrianza);
        JRBeanCollectionDataSource collectionDataSource4 = new JRBeanCollectionDataSource(listaInventarioMovil);
        parametros2.put("CollectionBeanParam1", collectionDataSource1);
        parametros2.put("CollectionBeanParam2", collectionDataSource2);
        parametros2.put("CollectionBeanParam3", collectionDataSource3);
        parametros2.put("CollectionBeanParam4", collectionDataSource4);
        parametros2.put("finca", EntradaDatos.FINCA_NUMERO);
        parametros2.put("fecha", fecha);
        try {
            // Cargar el reporte compilado desde el JAR
            InputStream reporteStream = getClass().getResourceAsStream("/com/fennemex/vampp/util/reporte/reporte_estado_general_hato.jasper");

            if (reporteStream == null) {
                throw new RuntimeException("No se encontró el reporte dentro del JAR: /com/fennemex/vampp/util/reporte/reporte_estado_general_hato.jasper");
            }
            
            // Generar el reporte
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(reporteStream);
            // One empty record drives the main report; the four sections come from the data-source
            // parameters.
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, parametros2, new JREmptyDataSource());
            JasperViewer.viewReport(jasperPrint, false);
        } catch (JRRuntimeException | JRException ex) {
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al generar el reporte", ex);
        }
    }

    /**
     * generarReporteEstadoReproductivoActual
     *
     * @param listaVacas listaVacas
     * @param listaNovillas listaNovillas
     * @param noRetorno noRetorno
     */
    public void generarReporteEstadoReproductivoActual(List<EstadoReproductivoActualHembrasModelo> listaVacas, List<EstadoReproductivoActualHembrasModelo> listaNovillas, Boolean noRetorno) {
        
        // Same loading and filling pattern, with two lists: cows as CollectionBeanParam1 and
        // heifers as CollectionBeanParam2.
        Date fechaActual = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String fecha = sdf.format(fechaActual.getTime());

        Map<String, Object> parametros2 = new HashMap<>();
        JRBeanCollectionDataSource collectionDataSource1 = new JRBeanCollectionDataSource(listaVacas);
        JRBeanCollectionDataSource collectionDataSource2 = new JRBeanCollectionDataSource(listaNovillas);
        parametros2.put("CollectionBeanParam1", collectionDataSource1);
        parametros2.put("CollectionBeanParam2", collectionDataSource2);
        parametros2.put("finca", EntradaDatos.FINCA_NUMERO);
        parametros2.put("fecha", fecha);
        // noRetorno is a Boolean and is unboxed here, so null throws NullPointerException; true
        // sets the caption text and false sets an empty string.
        if (noRetorno) {
            parametros2.put("noRetorno", "Concepción con no retorno despues de 56 días");
        } else {
            parametros2.put("noRetorno", "");
        }
        
        try {
            // Cargar el reporte compilado desde el JAR
            InputStream reporteStream = getClass().getResourceAsStream("/com/fennemex/vampp/util/reporte/reporte_estado_reproductivo_actual_hembras.jasper");

            if (reporteStream == null) {
                throw new RuntimeException("No se encontró el reporte dentro del JAR: /com/fennemex/vampp/util/reporte/reporte_estado_reproductivo_actual_hembras.jasper");
            }
            
            // Generar el reporte
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(reporteStream);
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, parametros2, new JREmptyDataSource());
            JasperViewer.viewReport(jasperPrint, false);
        } catch (JRRuntimeException | JRException ex) {
            util.guardarError(ex);
              throw new UtilExcepcion("Ocurrió un error al generar el reporte", ex);
        }
    }

    /**
     * generarReporteTasaPrenez
     *
     * @param listaResumen listaResumen
     * @param parametros parametros
     */
    public void generarReporteTasaPrenez(List<TasaPrenezModelo> listaResumen, Map<String, Object> parametros) {
        
        // Same pattern with one summary list; the title values are taken from the caller's map.
        Date fechaActual = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String fecha = sdf.format(fechaActual.getTime());

        Map<String, Object> parametros2 = new HashMap<>();
        JRBeanCollectionDataSource collectionDataSource1 = new JRBeanCollectionDataSource(listaResumen);
        parametros2.put("CollectionBeanParam1", collectionDataSource1);
        // nombreReporte, titulo and FECHA are copied from parametros; a missing key is passed on
        // as a null parameter instead of failing.
        parametros2.put("nombreReporte", parametros.get("nombreReporte"));
        parametros2.put("titulo", parametros.get("titulo"));
        parametros2.put("finca", EntradaDatos.FINCA_NUMERO);
        parametros2.put("fecha", fecha);
        parametros2.put("FECHA", parametros.get("FECHA"));

        try {
            // nombreReporte only builds the resource path and is separate from the nombreReporte
            // parameter copied above.
            String nombreReporte = "reporte_tasa_prenez";
            // Cargar el reporte compilado desde el JAR
            InputStream reporteStream = getClass().getResourceAsStream("/com/fennemex/vampp/util/reporte/" + nombreReporte + ".jasper");

            if (reporteStream == null) {
                throw new RuntimeException("No se encontró el reporte dentro del JAR: /com/fennemex/vampp/util/reporte/reporte_tasa_prenez.jasper");
            }
            
            // Generar el reporte
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(reporteStream);
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, parametros2, new JREmptyDataSource());

            JasperViewer.viewReport(jasperPrint, false);
        } catch (JRRuntimeException | JRException ex) {
            util.guardarError(ex);
              throw new UtilExcepcion("Ocurrió un error al generar el reporte", ex);
      }
    }

    /**
     * generarReporteResumenProduccionySalud
     *
     * @param listaFechas listaFechas
     * @param datosFechas datosFechas
     * @param listaResumen listaResumen
     * @param parametros parametros
     */
    public void generarReporteResumenProduccionySalud(List<LecheFechasModelo> listaFechas, List<LecheFechasModelo> datosFechas, List<ResumenProduccionySaludModelo> listaResumen, Map<String, Object> parametros) {
        
        // Same pattern with three lists and several header values copied from the caller.
        Date fechaActual = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String fecha = sdf.format(fechaActual.getTime());

        Map<String, Object> parametros2 = new HashMap<>();
        // The numbering does not follow the argument order: datosFechas is Param1, listaResumen is
        // Param2 and listaFechas is Param3, which must match what the compiled report expects.
        JRBeanCollectionDataSource collectionDataSource1 = new JRBeanCollectionDataSource(datosFechas);
        JRBeanCollectionDataSource collectionDataSource2 = new JRBeanCollectionDataSource(listaResumen);
        JRBeanCollectionDataSource collectionDataSource3 = new JRBeanCollectionDataSource(listaFechas);
        parametros2.put("CollectionBeanParam1", collectionDataSource1);
        parametros2.put("CollectionBeanParam2", collectionDataSource2);
        parametros2.put("CollectionBeanParam3", collectionDataSource3);
        parametros2.put("finca", EntradaDatos.FINCA_NUMERO);
        parametros2.put("fecha", fecha);
        // The date range, CMT date, breed group and five column headers encaFecha1 to encaFecha5
        // are copied from parametros; absent keys become null parameters.
        parametros2.put("ultimaFecha", parametros.get("ultimaFecha"));
        parametros2.put("fechaInicial", parametros.get("fechaInicial"));
        parametros2.put("fechaCMT", parametros.get("fechaCMT"));
        parametros2.put("grupoRacial", parametros.get("grupoRacial"));
        parametros2.put("encaFecha1", parametros.get("encaFecha1"));
        parametros2.put("encaFecha2", parametros.get("encaFecha2"));
        parametros2.put("encaFecha3", parametros.get("encaFecha3"));
        parametros2.put("encaFecha4", parametros.get("encaFecha4"));
        parametros2.put("encaFecha5", parametros.get("encaFecha5"));

        try {
            // Cargar el reporte compilado desde el JAR
            InputStream reporteStream = getClass().getResourceAsStream("/com/fennemex/vampp/util/reporte/reporte_resumen_produccion_salud.jasper");

            if (reporteStream == null) {
                throw new RuntimeException("No se encontró el reporte dentro del JAR: /com/fennemex/vampp/util/reporte/reporte_resumen_produccion_salud.jasper");
            }
            
            // Generar el reporte
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(reporteStream);
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, parametros2, new JREmptyDataSource());
            JasperViewer.viewReport(jasperPrint, false);
        } catch (JRRuntimeException | JRException ex) {
            // Errors are only recorded here and the method returns normally.
            util.guardarError(ex);
        }
    }

    /**
     * generarReporteAlimentacionResumido
     *
     * @param listaResumen listaResumen
     * @param listaVacas listaVacas
     * @param parametros parametros
     */
    public void generarReporteAlimentacionResumido(List<ReporteAlimentacionResumidoModelo> listaVacas, ObservableList<Map<String, String>> listaResumen, Map<String, Object> parametros) {
       
        // Same pattern, mixing a bean list with a list of maps.
        Date fechaActual = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String fecha = sdf.format(fechaActual.getTime());

        Map<String, Object> parametros2 = new HashMap<>();
        JRBeanCollectionDataSource collectionDataSource1 = new JRBeanCollectionDataSource(listaVacas);
        // The ObservableList is copied into a plain List of maps so it fits the type
        // JRMapCollectionDataSource expects.
        List<Map<String, ?>> filasResumen = new ArrayList<>(listaResumen);
        // Map rows are read by key, so each summary column in the compiled report must match a key
        // in the maps.
        JRMapCollectionDataSource collectionDataSource2 = new JRMapCollectionDataSource(filasResumen);
        parametros2.put("CollectionBeanParam1", collectionDataSource1);
        parametros2.put("CollectionBeanParam2", collectionDataSource2);
        parametros2.put("finca", EntradaDatos.FINCA_NUMERO);
        parametros2.put("fecha", fecha);
        // The caller's key alimento is passed to the report as nombreAlimento, and lote keeps its
        // name.
        parametros2.put("nombreAlimento", parametros.get("alimento"));
        parametros2.put("lote", parametros.get("lote"));

        try {
            String nombreReporte = "reporte_alimentacion_resumido";
            
            // Cargar el reporte compilado desde el JAR
            InputStream reporteStream = getClass().getResourceAsStream("/com/fennemex/vampp/util/reporte/" + nombreReporte + ".jasper");

            if (reporteStream == null) {
                throw new RuntimeException("No se encontró el reporte dentro del JAR: /com/fennemex/vampp/util/reporte/" + nombreReporte + ".jasper");
            }
            
            // Generar el reporte
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(reporteStream);
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, parametros2, new JREmptyDataSource());
            JasperViewer.viewReport(jasperPrint, false);
        } catch (JRRuntimeException | JRException ex) {
            // As in the production and health summary, errors are only recorded and not rethrown.
            util.guardarError(ex);
        }
    }

    /**
     * generarReporteAnalisis
     *
     * @param listaAnalisis listaAnalisis
     * @param parametros parametros
     * @param nombreReporte nombreReporte
     */
    public void generarReporteAnalisis(List<AnalisisAnimalesParidosModelo> listaAnalisis, Map<String, Object> parametros, String nombreReporte) {
        
        Date fechaActual = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String fecha = sdf.format(fechaActual.getTime());

        // Filled below with either all rows or only the top-level rows, depending on Expandido.
        List<AnalisisAnimalesParidosModelo> listaFilas = new ArrayList<>();
        // The caller's map is changed in place: Expandido defaults to false and the data source,
        // caption, farm and date are added to it.
        if (parametros.get("Expandido") == null) {
            parametros.put("Expandido", false);
        }
        // When Util.convertirABoolean gives false, rows whose getSubFila() equals true are
        // dropped. For example, main, sub and main rows give 2 rows. A null getSubFila() throws
        // NullPointerException.
        if (!Util.convertirABoolean(parametros.get("Expandido"))) {
            listaFilas = listaAnalisis.stream().filter(n -> n.getSubFila().equals(true) == false).collect(Collectors.toList());
        } else {
            listaFilas = listaAnalisis;
        }

        JRBeanCollectionDataSource collectionDataSource1 = new JRBeanCollectionDataSource(listaFilas);

        // Unlike the other fixed reports, the caller's own map is filled and used, so any other
        // keys it holds also reach the report as parameters.
        parametros.put("CollectionBeanParam1", collectionDataSource1);
        parametros.put("tParametro", "Parámetro");
        parametros.put("finca", EntradaDatos.FINCA_NUMERO);
        parametros.put("fecha", fecha);

        try {
            // Cargar el reporte compilado desde el JAR
            InputStream reporteStream = getClass().getResourceAsStream("/com/fennemex/vampp/util/reporte/" + nombreReporte + ".jasper");

            if (reporteStream == null) {
                throw new RuntimeException("No se encontró el reporte dentro del JAR: /com/fennemex/vampp/util/reporte/" + nombreReporte + ".jasper");
            }
            
            // Generar el reporte
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(reporteStream);
            // One empty record drives the main report; the analysis rows come from
            // CollectionBeanParam1.
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, parametros, new JREmptyDataSource());
            JasperViewer.viewReport(jasperPrint, false);
        } catch (JRRuntimeException | JRException ex) {
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al generar el reporte", ex);
      }
    }

    /**
     * Static and independent of injection; the source folder is resolved from the working
     * directory, so this only finds the files when run from the project root.
     */
    public static String compilarReporte(String nombreReporte) throws JRException {
        // Carpeta de origen (solo en modo desarrollo)
        Path carpetaReportes = Paths.get(System.getProperty("user.dir"), "src", "main", "resources", "com", "fennemex", "vampp", "util", "reporte");

        // The .jasper is written next to its .jrxml under the same base name, where the classpath
        // loaders above look for it once packaged.
        File archivoJrxml = carpetaReportes.resolve(nombreReporte + ".jrxml").toFile();
        File archivoJasper = carpetaReportes.resolve(nombreReporte + ".jasper").toFile();

        // Verificamos que exista el .jrxml
        if (!archivoJrxml.exists()) {
            // A missing source fails fast with the absolute path it looked for, before any
            // compilation starts.
            throw new IllegalArgumentException("No existe el archivo JRXML: " + archivoJrxml.getAbsolutePath());
        }

        // Compilar y guardar en la misma carpeta
        JasperCompileManager.compileReportToFile(archivoJrxml.getAbsolutePath(), archivoJasper.getAbsolutePath());

        // Prints the absolute path to standard output instead of the class logger.
        System.out.println("Reporte compilado correctamente: " + archivoJasper.getAbsolutePath());
        // Returns the absolute path of the compiled file so the caller can load or check it.
        return archivoJasper.getAbsolutePath();
    }

}
