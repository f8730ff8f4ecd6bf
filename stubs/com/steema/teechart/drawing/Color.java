// Stand-in for the Steema TeeChart library, which is not served: plain Swing code written for
// the VAMPP chart screens, with only the classes and members those screens use.
package com.steema.teechart.drawing;

/**
 * A colour for series and points, with the named colours the screens use.
 */
public class Color extends java.awt.Color {

    public static final Color blue = new Color(0, 0, 255);
    public static final Color green = new Color(0, 128, 0);
    public static final Color yellow = new Color(255, 255, 0);
    public static final Color red = new Color(255, 0, 0);
    public static final Color gray = new Color(128, 128, 128);
    public static final Color skyBlue = new Color(135, 206, 235);
    public static final Color greenYellow = new Color(173, 255, 47);
    public static final Color fuchsia = new Color(255, 0, 255);
    public static final Color cyan = new Color(0, 255, 255);
    public static final Color bisque = new Color(255, 228, 196);

    public Color(int red, int green, int blue) {
        super(red, green, blue);
    }
}
