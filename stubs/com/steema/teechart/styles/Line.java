// Stand-in for the Steema TeeChart library, which is not served: plain Swing code written for
// the VAMPP chart screens, with only the classes and members those screens use.
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

/**
 * Series drawn as a line joining its points in the order they were added.
 */
public class Line extends Series {

    public Line(Chart chart) {
        super(chart);
    }
}
