/*
 * Mutable data holder; Lombok's @Data generates its getters, setters, equals, hashCode and
 * toString.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class VentaLecheXMLModelo {
    /**
     * Every field is a wrapper type or Date, so each stays null until set.
     */
    private Integer idAnimal;
    private String entrega;
    private String codigoVaca;
    private Date fecha;
    private Double grasa;
    private Double solidos;
    private Double proteina;
    private Double lactosa;
    private Integer celulasSomaticas;
    private String atencion;
}
