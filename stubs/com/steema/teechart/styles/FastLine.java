// Stand-in for the Steema TeeChart library, which is not served: plain Swing code written for
// the VAMPP chart screens, with only the classes and members those screens use.
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

/**
 * Line series whose pen width can be set.
 */
public class FastLine extends Line {

    private final Pen linePen = new Pen();

    public FastLine(Chart chart) {
        super(chart);
    }

    public Pen getLinePen() {
        return linePen;
    }

    public class Pen {

        private int width = 1;

        public void setWidth(int width) {
            this.width = width;
            chart.refresh();
        }

        public int getWidth() {
            return width;
        }
    }
}
