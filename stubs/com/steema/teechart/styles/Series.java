// Stand-in for the Steema TeeChart library, which is not served: plain Swing code written for
// the VAMPP chart screens, with only the classes and members those screens use.
package com.steema.teechart.styles;

import com.steema.teechart.Chart;
import com.steema.teechart.drawing.Color;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Points (x, y and an optional text) of one series of a chart. Creating a series adds it to the
 * chart as the next index; each change repaints the chart.
 */
public abstract class Series {

    private static final Color[] PALETA = {Color.red, Color.green, Color.yellow, Color.blue,
            Color.fuchsia, Color.cyan, Color.gray, Color.skyBlue};

    protected final Chart chart;
    // The screens fill the series on the JavaFX thread while Swing paints, so reads take a copy.
    private final List<Punto> puntos = new CopyOnWriteArrayList<>();
    private final Marks marks = new Marks();
    private String title;
    private Color color;
    private ColorList colors;
    private boolean visible = true;
    private String percentFormat = "##0.## '%'";

    protected Series(Chart chart) {
        this.chart = chart;
        int indice = chart.getSeries().size();
        title = "Serie " + (indice + 1);
        color = PALETA[indice % PALETA.length];
        chart.getSeries().add(this);
        chart.refresh();
    }

    public void add(double x, double y) {
        add(x, y, null);
    }

    /** Adds a point at the next x (0, 1, 2...). */
    public void add(double y, String text) {
        add(puntos.size(), y, text);
    }

    public void add(double x, double y, String text) {
        puntos.add(new Punto(x, y, text));
        chart.refresh();
    }

    public void clear() {
        puntos.clear();
        chart.refresh();
    }

    public int getCount() {
        return puntos.size();
    }

    public double getXValue(int indice) {
        return puntos.get(indice).x;
    }

    public double getYValue(int indice) {
        return puntos.get(indice).y;
    }

    public String getLabel(int indice) {
        return puntos.get(indice).texto;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        chart.refresh();
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        chart.refresh();
    }

    /** Gives each point the colour of its slot in the list. */
    public void setColors(ColorList colors) {
        this.colors = colors;
        chart.refresh();
    }

    /** The colour of one point: its slot in the colour list, else the series colour. */
    public Color getPointColor(int indice) {
        Color propio = colors != null && indice < colors.size() ? colors.getColor(indice) : null;
        return propio != null ? propio : color;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        chart.refresh();
    }

    /** DecimalFormat pattern for the percentages of the points. */
    public void setPercentFormat(String percentFormat) {
        this.percentFormat = percentFormat;
        chart.refresh();
    }

    public Marks getMarks() {
        return marks;
    }

    /** The texts drawn over the points. */
    public class Marks {

        private MarksStyle style;

        public MarksStyle getStyle() {
            return style;
        }

        public void setStyle(MarksStyle style) {
            this.style = style;
            chart.refresh();
        }

        /**
         * The point's share of the sum of the series values, in the series percent format. The
         * text is the same for the chart and the legend.
         */
        public String percentString(int indice, boolean leyenda) {
            double total = 0;
            for (Punto punto : puntos) {
                total += Math.abs(punto.y);
            }
            double porcentaje = total == 0 ? 0 : Math.abs(puntos.get(indice).y) * 100 / total;
            return new DecimalFormat(percentFormat).format(porcentaje);
        }
    }

    private static final class Punto {
        private final double x;
        private final double y;
        private final String texto;

        private Punto(double x, double y, String texto) {
            this.x = x;
            this.y = y;
            this.texto = texto;
        }
    }
}
