package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * The current dry-off of a cow, with the days in milk at drying and the days dry.
 */
@Data
public class SecadoActualModelo {
    private Integer idAnimal;
    private String codigo;
    private Date fecha;
    private String antibiotico;
    private String selladorInterno;
    private String comentario;
    /**
     * Boxed Integers, so either may be null; check before unboxing.
     */
    private Integer dLac;
    private Integer diasSeca;
}
