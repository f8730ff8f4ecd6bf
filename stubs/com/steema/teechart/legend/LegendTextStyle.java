// Stand-in for the Steema TeeChart library, which is not served: plain Swing code written for
// the VAMPP chart screens, with only the classes and members those screens use.
package com.steema.teechart.legend;

/**
 * What the legend writes for each point. RIGHTPERCENT adds the point's share of the series total
 * at the right of its text.
 */
public enum LegendTextStyle {
    RIGHTPERCENT
}
