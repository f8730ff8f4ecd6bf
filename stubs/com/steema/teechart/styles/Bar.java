// Stand-in for the Steema TeeChart library, which is not served: plain Swing code written for
// the VAMPP chart screens, with only the classes and members those screens use.
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

/**
 * Series drawn as vertical bars from zero. Bars of several series at the same x stand side by side.
 */
public class Bar extends Series {

    public Bar(Chart chart) {
        super(chart);
    }
}
