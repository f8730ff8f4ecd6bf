/*
 * Holds one animal's farm-sale figures with Lombok accessors, and precioTotal is a stored field
 * that nothing here computes.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class VentaFincaModelo {

    private Integer idAnimal;
    private String codigo;
    private Double pesoFinca;
    private Double precioKilo;
    private Double precioTotal;

}
