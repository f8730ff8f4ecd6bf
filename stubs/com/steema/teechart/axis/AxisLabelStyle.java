// Stand-in for the Steema TeeChart library, which is not served: plain Swing code written for
// the VAMPP chart screens, with only the classes and members those screens use.
package com.steema.teechart.axis;

/**
 * How an axis labels its marks. TEXT shows the text given with each point.
 */
public enum AxisLabelStyle {
    TEXT
}
