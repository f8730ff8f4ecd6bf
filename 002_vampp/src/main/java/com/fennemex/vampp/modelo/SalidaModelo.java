/*
 * Mutable data holder whose getters, setters, equals, hashCode and toString come from Lombok
 * @Data.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class SalidaModelo {
    private Integer id;
    private Integer idAnimal;
    /**
     * The generated getter and setter pass this mutable Date by reference, without copying.
     */
    private Date fecha;
    private String guia;
    private Integer razon;
    private String razonSalida;
    private Integer tipo;
    private String codigo;
    private Integer idComercio;
    private String comercio;
    private Double pesoKilos;
    private Double valor;
    private Double precioKilo;
    private String comentario;
}
