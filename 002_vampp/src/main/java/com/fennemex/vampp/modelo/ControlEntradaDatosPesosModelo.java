package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * A weight entered in the period, with the age in months, the goal weight for that age and the
 * daily gain in grams since the previous weight.
 */
@Data
public class ControlEntradaDatosPesosModelo {
    private Integer id;
    private String animal;
    private String nombre;
    private String sexo;
    private Date fecha;
    /**
     * The age is in months as a Double, so fractions of a month are kept.
     */
    public Double edad;
    private Integer peso;
    private Long pesoMeta;
    /**
     * Grams per day since the previous weight; it may be null.
     */
    private Integer gananciaDiaria;
}
