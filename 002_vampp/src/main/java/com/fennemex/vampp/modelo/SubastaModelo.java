/*
 * Lombok @Data accessors for one animal's auction fields; the numeric wrappers default to null,
 * not zero.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class SubastaModelo {
    private Integer idAnimal;
    private String codigo;
    private Double pesoKilos;
    private Double precioKilo;
    private String tipoAnimal;
}
