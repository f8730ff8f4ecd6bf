/*
 * Lombok generates accessors for this mutable record of a farm's dated sale: animal count, total
 * weight, price per kilo and amount.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class FechaVentaModelo {
    private Integer idFinca;
    private Date fecha;
    private String sexo;
    private String guia;
    private Integer animales;
    private Double pesoTotal;
    private Double precioKilo;
    private Double montoTotal;
}
