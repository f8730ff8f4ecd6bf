package com.fennemex.vampp.modelo;

import lombok.Data;

/**
 * A goal of a farm: the goal value, the end of its range and its unit.
 */
@Data
public class MetaFincaModelo {
    private Integer id;
    private Double valor;
    /**
     * Both bounds are boxed Doubles and either may be null.
     */
    private Double valorFinal;
    private Integer finca;
    private String objetivo;
    private String unidad;
    private String nombre;
    private String grupo;
}
