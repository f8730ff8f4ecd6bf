/*
 * Lombok data holder; equals and hashCode compare all four fields.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class FincaModelo {
    private Integer id;
    private Integer numero;
    private String nombre;
    private Integer idAgrupacion;
}
