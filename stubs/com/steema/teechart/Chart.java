// Stand-in for the Steema TeeChart library, which is not served: plain Swing code written for
// the VAMPP chart screens, with only the classes and members those screens use.
package com.steema.teechart;

import com.steema.teechart.axis.AxisLabelStyle;
import com.steema.teechart.legend.LegendTextStyle;
import com.steema.teechart.styles.Series;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * The series and settings of one chart (header, axes, legend, 3D aspect, margins). TChart draws
 * it, Commander changes it, and every change repaints the component that shows it.
 */
public class Chart {

    private final JComponent componente;
    private final List<Series> series = new CopyOnWriteArrayList<Series>() {
        @Override
        public void clear() {
            super.clear();
            refresh();
        }
    };
    final Aspect aspect = new Aspect();
    final Graphics3D graphics3D = new Graphics3D();
    final Axes axes = new Axes();
    final Header header = new Header();
    final Legend legend = new Legend();
    final Panel panel = new Panel();
    boolean marcasVisibles = true;

    Chart(JComponent componente) {
        this.componente = componente;
    }

    /** The series in the order they were created; a new Series adds itself here. */
    public List<Series> getSeries() {
        return series;
    }

    public void refresh() {
        componente.repaint();
    }

    public class Aspect {
        boolean view3D;
        int chart3DPercent = 15;

        public void setView3D(boolean view3D) {
            this.view3D = view3D;
            refresh();
        }

        /** Depth of the 3D view, as a percent of a 40 pixel bar depth. */
        public void setChart3DPercent(int chart3DPercent) {
            this.chart3DPercent = chart3DPercent;
            refresh();
        }
    }

    public class Graphics3D {
        public Aspect getAspect() {
            return aspect;
        }
    }

    public class Axes {
        final Axis left = new Axis();
        final Axis bottom = new Axis();

        public Axis getLeft() {
            return left;
        }

        public Axis getBottom() {
            return bottom;
        }
    }

    public class Axis {
        final AxisLabels labels = new AxisLabels();
        final AxisTitle title = new AxisTitle();
        double increment;

        /** Smallest step between two marks of the axis. */
        public void setIncrement(double increment) {
            this.increment = increment;
            refresh();
        }

        /** The range of the axis always follows the points: nothing here sets a fixed one. */
        public void setAutomatic(boolean automatic) {
        }

        public AxisLabels getLabels() {
            return labels;
        }

        public AxisTitle getTitle() {
            return title;
        }
    }

    public class AxisLabels {
        boolean visible = true;
        String valueFormat = "#,##0.##";
        AxisLabelStyle style;

        public void setVisible(boolean visible) {
            this.visible = visible;
            refresh();
        }

        /** DecimalFormat pattern of the numbers on the axis. */
        public void setValueFormat(String valueFormat) {
            this.valueFormat = valueFormat;
            refresh();
        }

        public void setStyle(AxisLabelStyle style) {
            this.style = style;
            refresh();
        }
    }

    public class AxisTitle {
        String caption = "";

        public void setCaption(String caption) {
            this.caption = caption;
            refresh();
        }
    }

    public class Header {
        String[] lines = {};
        final ChartFont font = new ChartFont();

        public String[] getLines() {
            return lines;
        }

        public void setLines(String[] lines) {
            this.lines = lines;
            refresh();
        }

        public ChartFont getFont() {
            return font;
        }
    }

    public class ChartFont {
        int size = 12;
        boolean bold;

        public void setSize(int size) {
            this.size = size;
            refresh();
        }

        public void setBold(boolean bold) {
            this.bold = bold;
            refresh();
        }
    }

    public class Legend {
        boolean visible = true;
        LegendTextStyle textStyle;

        public void setTextStyle(LegendTextStyle textStyle) {
            this.textStyle = textStyle;
            refresh();
        }
    }

    public class Panel {
        double marginBottom;

        /** Space under the chart, as a percent of its height. */
        public void setMarginBottom(double marginBottom) {
            this.marginBottom = marginBottom;
            refresh();
        }
    }
}
