/*
 * Lombok @Data generates accessors, equals, hashCode and toString for this mutable record of a
 * farm's dated auction, with animal counts by category.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class FechaSubastaModelo {
    private Integer idFinca;
    private Date fecha;
    private Date fechaSubasta;
    private String sexo;
    private String guia;
    private Integer animales;
    private Integer adultos;
    private Integer novillas;
    private Integer terneras;
    private Integer toretes;
    private Double pesoTotal;
    private Double precioKilo;
    /**
     * Held as a String, unlike the Double weight and price fields.
     */
    private String montoTotal;
}
