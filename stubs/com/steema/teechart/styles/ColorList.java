// Stand-in for the Steema TeeChart library, which is not served: plain Swing code written for
// the VAMPP chart screens, with only the classes and members those screens use.
package com.steema.teechart.styles;

import com.steema.teechart.drawing.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fixed number of colour slots, one per point of a series (see Series.setColors). Slots not set
 * are empty, and such points take the series colour.
 */
public class ColorList {

    private final List<Color> colores;

    public ColorList(int cantidad) {
        colores = new ArrayList<>(Collections.nCopies(cantidad, (Color) null));
    }

    public void setColor(int indice, Color color) {
        colores.set(indice, color);
    }

    public Color getColor(int indice) {
        return colores.get(indice);
    }

    int size() {
        return colores.size();
    }
}
