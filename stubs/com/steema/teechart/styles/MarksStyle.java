// Stand-in for the Steema TeeChart library, which is not served: plain Swing code written for
// the VAMPP chart screens, with only the classes and members those screens use.
package com.steema.teechart.styles;

/**
 * What the marks over the points show. VALUE writes each point's value.
 */
public enum MarksStyle {
    VALUE
}
