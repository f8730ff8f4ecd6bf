// Stand-in for the Steema TeeChart library, which is not served: plain Swing code written for
// the VAMPP chart screens, with only the classes and members those screens use.
package com.steema.teechart;

import com.steema.teechart.axis.AxisLabelStyle;
import com.steema.teechart.legend.LegendTextStyle;
import com.steema.teechart.styles.Bar;
import com.steema.teechart.styles.FastLine;
import com.steema.teechart.styles.MarksStyle;
import com.steema.teechart.styles.Series;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;

/**
 * Swing component that draws a chart: the header lines, the axes with their labels and titles,
 * each visible series (bars side by side, or lines), the value marks and a legend at the right.
 */
public class TChart extends JComponent {

    private static final Font FUENTE = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    private static final Color REJILLA = new Color(225, 225, 225);

    private final Chart chart = new Chart(this);

    public TChart() {
        setOpaque(true);
        setPreferredSize(new Dimension(600, 300));
    }

    public Chart getChart() {
        return chart;
    }

    /** Sets the size and the preferred size, which is the size a SwingNode gives the chart. */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        setPreferredSize(new Dimension(width, height));
    }

    public Chart.Aspect getAspect() {
        return chart.aspect;
    }

    public Chart.Graphics3D getGraphics3D() {
        return chart.graphics3D;
    }

    public Chart.Axes getAxes() {
        return chart.axes;
    }

    public Chart.Header getHeader() {
        return chart.header;
    }

    public Chart.Legend getLegend() {
        return chart.legend;
    }

    public Chart.Panel getPanel() {
        return chart.panel;
    }

    public List<Series> getSeries() {
        return chart.getSeries();
    }

    public Series getSeries(int index) {
        return chart.getSeries().get(index);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            dibujar(g, getWidth(), getHeight());
        } finally {
            g.dispose();
        }
    }

    private void dibujar(Graphics2D g, int ancho, int alto) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, ancho, alto);

        // Encabezado centrado, una línea debajo de otra
        Chart.Header header = chart.header;
        g.setFont(new Font(Font.SANS_SERIF, header.font.bold ? Font.BOLD : Font.PLAIN, header.font.size));
        FontMetrics fm = g.getFontMetrics();
        int y = 4;
        g.setColor(Color.BLACK);
        for (String linea : header.lines) {
            y += fm.getAscent();
            if (linea != null) {
                g.drawString(linea, (ancho - fm.stringWidth(linea)) / 2, y);
            }
            y += fm.getDescent();
        }
        g.setFont(FUENTE);
        fm = g.getFontMetrics();

        List<Series> visibles = new ArrayList<>();
        for (Series serie : chart.getSeries()) {
            if (serie.getVisible()) {
                visibles.add(serie);
            }
        }

        // Leyenda: los puntos cuando hay una sola serie, si no los títulos de las series
        List<String> textos = new ArrayList<>();
        List<Color> colores = new ArrayList<>();
        if (chart.legend.visible) {
            if (visibles.size() == 1) {
                Series serie = visibles.get(0);
                DecimalFormat formato = new DecimalFormat(chart.axes.left.labels.valueFormat);
                for (int i = 0; i < serie.getCount(); i++) {
                    String texto = serie.getLabel(i) != null ? serie.getLabel(i) : formato.format(serie.getYValue(i));
                    if (chart.legend.textStyle == LegendTextStyle.RIGHTPERCENT) {
                        texto += "   " + serie.getMarks().percentString(i, true);
                    }
                    textos.add(texto);
                    colores.add(serie.getPointColor(i));
                }
            } else {
                for (Series serie : visibles) {
                    textos.add(serie.getTitle());
                    colores.add(serie.getColor());
                }
            }
        }
        int anchoLeyenda = 0;
        for (String texto : textos) {
            anchoLeyenda = Math.max(anchoLeyenda, fm.stringWidth(texto) + 30);
        }

        // In this stub, 3D is only an oblique offset of chart3DPercent*40/100 pixels, with a
        // minimum of 2 (a value of 15 gives 6 px), applied to the back wall, the grid and the bar
        // tops. TeeChart instead draws a real 3D projection.
        int profundidad = chart.aspect.view3D ? Math.max(2, chart.aspect.chart3DPercent * 40 / 100) : 0;
        int x0 = 70;
        int y0 = y + 15 + profundidad;
        int x1 = ancho - anchoLeyenda - 20 - profundidad;
        int y1 = alto - 45 - (int) (alto * chart.panel.marginBottom / 100);
        if (x1 - x0 < 20 || y1 - y0 < 20) {
            return;
        }

        // Rangos de los ejes
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = 0;
        double maxY = 0;
        int barras = 0;
        boolean hayTextos = false;
        TreeSet<Double> xBarras = new TreeSet<>();
        for (Series serie : visibles) {
            if (serie instanceof Bar) {
                barras++;
            }
            for (int i = 0; i < serie.getCount(); i++) {
                minX = Math.min(minX, serie.getXValue(i));
                maxX = Math.max(maxX, serie.getXValue(i));
                minY = Math.min(minY, serie.getYValue(i));
                maxY = Math.max(maxY, serie.getYValue(i));
                hayTextos |= serie.getLabel(i) != null;
                if (serie instanceof Bar) {
                    xBarras.add(serie.getXValue(i));
                }
            }
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
        }
        // Ancho de cada grupo de barras: la menor distancia entre dos x de barras
        double hueco = xBarras.size() > 1 ? Double.MAX_VALUE : 1;
        Double anterior = null;
        for (Double x : xBarras) {
            if (anterior != null) {
                hueco = Math.min(hueco, x - anterior);
            }
            anterior = x;
        }
        if (barras > 0) {
            minX -= hueco / 2;
            maxX += hueco / 2;
        }
        if (maxX == minX) {
            minX -= 1;
            maxX += 1;
        }
        if (maxY == minY) {
            maxY = minY + 1;
        }
        // Espacio arriba para las marcas
        maxY += (maxY - minY) * 0.1;

        Escala escala = new Escala(x0, y0, x1, y1, minX, maxX, minY, maxY);

        // Pared del fondo en 3D
        if (profundidad > 0) {
            g.setColor(new Color(245, 245, 245));
            g.fillRect(x0 + profundidad, y0 - profundidad, x1 - x0, y1 - y0);
            g.setColor(Color.GRAY);
            g.drawRect(x0 + profundidad, y0 - profundidad, x1 - x0, y1 - y0);
            g.drawLine(x0, y1, x0 + profundidad, y1 - profundidad);
            g.drawLine(x0, y0, x0 + profundidad, y0 - profundidad);
        }

        // Eje izquierdo: rejilla y valores
        Chart.Axis izquierdo = chart.axes.left;
        DecimalFormat formatoIzquierdo = new DecimalFormat(izquierdo.labels.valueFormat);
        double pasoY = paso((maxY - minY) / 8, izquierdo.increment);
        for (double v = Math.ceil(minY / pasoY) * pasoY; v <= maxY; v += pasoY) {
            int py = escala.y(v);
            g.setColor(REJILLA);
            g.drawLine(x0 + profundidad, py - profundidad, x1 + profundidad, py - profundidad);
            if (izquierdo.labels.visible) {
                String texto = formatoIzquierdo.format(v);
                g.setColor(Color.BLACK);
                g.drawString(texto, x0 - 6 - fm.stringWidth(texto), py + fm.getAscent() / 2);
            }
        }

        // Eje inferior: textos de los puntos o valores
        Chart.Axis inferior = chart.axes.bottom;
        g.setColor(Color.BLACK);
        if (inferior.labels.visible) {
            int py = y1 + 4 + fm.getAscent();
            if (inferior.labels.style == AxisLabelStyle.TEXT || hayTextos) {
                Set<Double> dibujados = new HashSet<>();
                for (Series serie : visibles) {
                    for (int i = 0; i < serie.getCount(); i++) {
                        String texto = serie.getLabel(i);
                        if (texto != null && dibujados.add(serie.getXValue(i))) {
                            g.drawString(texto, escala.x(serie.getXValue(i)) - fm.stringWidth(texto) / 2, py);
                        }
                    }
                }
            } else {
                DecimalFormat formatoInferior = new DecimalFormat(inferior.labels.valueFormat);
                double pasoX = paso((maxX - minX) / 10, inferior.increment);
                for (double v = Math.ceil(minX / pasoX) * pasoX; v <= maxX; v += pasoX) {
                    String texto = formatoInferior.format(v);
                    g.drawString(texto, escala.x(v) - fm.stringWidth(texto) / 2, py);
                }
            }
        }
        g.drawLine(x0, y0, x0, y1);
        g.drawLine(x0, escala.y(0), x1, escala.y(0));

        // Títulos de los ejes
        String tituloInferior = inferior.title.caption;
        g.drawString(tituloInferior, x0 + (x1 - x0 - fm.stringWidth(tituloInferior)) / 2, y1 + 8 + 2 * fm.getHeight());
        String tituloIzquierdo = izquierdo.title.caption;
        Graphics2D girado = (Graphics2D) g.create();
        girado.translate(14, y0 + (y1 - y0 + fm.stringWidth(tituloIzquierdo)) / 2);
        girado.rotate(-Math.PI / 2);
        girado.drawString(tituloIzquierdo, 0, fm.getAscent());
        girado.dispose();

        // Series
        double anchoGrupo = (escala.x(minX + hueco) - escala.x(minX)) * 0.7;
        double anchoBarra = barras > 0 ? anchoGrupo / barras : 0;
        int barra = 0;
        for (Series serie : visibles) {
            if (serie instanceof Bar) {
                for (int i = 0; i < serie.getCount(); i++) {
                    int izquierda = (int) (escala.x(serie.getXValue(i)) - anchoGrupo / 2 + barra * anchoBarra);
                    int arriba = escala.y(Math.max(serie.getYValue(i), 0));
                    int abajo = escala.y(Math.min(serie.getYValue(i), 0));
                    dibujarBarra(g, serie.getPointColor(i), izquierda, arriba, Math.max(1, (int) anchoBarra - 1), abajo - arriba, profundidad);
                }
                barra++;
            } else {
                // Every visible series that is not a Bar, whatever its class, is drawn here as a
                // polyline through its points in the order they were added. TeeChart draws each
                // series style in its own way.
                Path2D.Double linea = new Path2D.Double();
                for (int i = 0; i < serie.getCount(); i++) {
                    if (i == 0) {
                        linea.moveTo(escala.x(serie.getXValue(i)), escala.y(serie.getYValue(i)));
                    } else {
                        linea.lineTo(escala.x(serie.getXValue(i)), escala.y(serie.getYValue(i)));
                    }
                }
                g.setColor(serie.getColor());
                g.setStroke(new BasicStroke(serie instanceof FastLine ? ((FastLine) serie).getLinePen().getWidth() : 2));
                g.draw(linea);
                g.setStroke(new BasicStroke(1));
            }
        }

        // Marcas con el valor de cada punto
        if (chart.marcasVisibles) {
            DecimalFormat formatoMarca = new DecimalFormat("#,##0.##");
            barra = 0;
            for (Series serie : visibles) {
                boolean esBarra = serie instanceof Bar;
                if (serie.getMarks().getStyle() == MarksStyle.VALUE) {
                    for (int i = 0; i < serie.getCount(); i++) {
                        String texto = formatoMarca.format(serie.getYValue(i));
                        double centro = esBarra
                                ? escala.x(serie.getXValue(i)) - anchoGrupo / 2 + (barra + 0.5) * anchoBarra
                                : escala.x(serie.getXValue(i));
                        int py = escala.y(Math.max(serie.getYValue(i), 0)) - 4 - (esBarra ? profundidad : 0);
                        g.setColor(new Color(255, 255, 225));
                        g.fillRect((int) centro - fm.stringWidth(texto) / 2 - 2, py - fm.getAscent(), fm.stringWidth(texto) + 4, fm.getHeight());
                        g.setColor(Color.BLACK);
                        g.drawString(texto, (int) centro - fm.stringWidth(texto) / 2, py);
                    }
                }
                if (esBarra) {
                    barra++;
                }
            }
        }

        // Leyenda a la derecha
        int px = ancho - anchoLeyenda - 10;
        int py = y0;
        if (!textos.isEmpty()) {
            g.setColor(Color.WHITE);
            g.fillRect(px, py, anchoLeyenda, textos.size() * 16 + 6);
            g.setColor(Color.GRAY);
            g.drawRect(px, py, anchoLeyenda, textos.size() * 16 + 6);
        }
        for (int i = 0; i < textos.size(); i++) {
            g.setColor(colores.get(i));
            g.fillRect(px + 6, py + 6 + i * 16, 10, 10);
            g.setColor(Color.BLACK);
            g.drawString(textos.get(i), px + 22, py + 5 + i * 16 + fm.getAscent());
        }
    }

    private static void dibujarBarra(Graphics2D g, Color color, int x, int y, int ancho, int alto, int profundidad) {
        if (profundidad > 0) {
            int[] arribaX = {x, x + profundidad, x + ancho + profundidad, x + ancho};
            int[] arribaY = {y, y - profundidad, y - profundidad, y};
            g.setColor(color.brighter());
            g.fillPolygon(arribaX, arribaY, 4);
            int[] ladoX = {x + ancho, x + ancho + profundidad, x + ancho + profundidad, x + ancho};
            int[] ladoY = {y, y - profundidad, y + alto - profundidad, y + alto};
            g.setColor(color.darker());
            g.fillPolygon(ladoX, ladoY, 4);
        }
        g.setColor(color);
        g.fillRect(x, y, ancho, alto);
        g.setColor(color.darker());
        g.drawRect(x, y, ancho, alto);
    }

    /** A round step (1, 2 or 5 times a power of ten) near the given one, never under the minimum. */
    private static double paso(double bruto, double minimo) {
        double potencia = Math.pow(10, Math.floor(Math.log10(bruto)));
        double paso = bruto > 5 * potencia ? 10 * potencia : bruto > 2 * potencia ? 5 * potencia : bruto > potencia ? 2 * potencia : potencia;
        return Math.max(paso, minimo);
    }

    /** Turns values into pixels of the plot area. */
    private static final class Escala {
        private final int x0;
        private final int y0;
        private final int x1;
        private final int y1;
        private final double minX;
        private final double maxX;
        private final double minY;
        private final double maxY;

        private Escala(int x0, int y0, int x1, int y1, double minX, double maxX, double minY, double maxY) {
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
            this.minX = minX;
            this.maxX = maxX;
            this.minY = minY;
            this.maxY = maxY;
        }

        private int x(double valor) {
            return x0 + (int) Math.round((valor - minX) / (maxX - minX) * (x1 - x0));
        }

        private int y(double valor) {
            return y1 - (int) Math.round((valor - minY) / (maxY - minY) * (y1 - y0));
        }
    }
}
