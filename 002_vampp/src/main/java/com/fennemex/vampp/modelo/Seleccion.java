package com.fennemex.vampp.modelo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An option of a combo box or list: the id (a number, a code or any value) and the text shown.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Seleccion {
    /**
     * Declared as Object, so callers must cast it back to the type they stored.
     */
    private Object id;
    private String descripcion;
}
