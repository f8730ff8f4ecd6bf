package com.fennemex.vampp.componentes;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Definition of a column of a screen table or a printed list: the row property it shows
 * (nombre), its header (descripcion, and descripcion2 where a second header is kept), the value
 * class, the width, the display pattern and whether the user may resize it.
 */
@Data
@AllArgsConstructor
public class Columna {
    private String nombre;
    private String descripcion;
    private String descripcion2;
    private Class<?> clase;
    /**
     * A boxed Double, so a column can be declared with no width (null).
     */
    private Double ancho;
    private String patron;
    private boolean ajustable;

    public Columna(String nombre, String descripcion, Class<?> clase, Double ancho, String patron, boolean ajustable) {
        // Shorter form for columns with a single header; descripcion2 is left null.
        this(nombre, descripcion, null, clase, ancho, patron, ajustable);
    }
}
