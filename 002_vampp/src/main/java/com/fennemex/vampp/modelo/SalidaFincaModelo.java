/*
 * Plain data holder; Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class SalidaFincaModelo {
    private Integer idAnimal;
    private String codigo;
    private Double pesoKilos;
    private Double precioAnimal;
    private Double precioKilo;
}
