/*
 * Mutable data holder whose private fields are reached only through the getters, setters, equals,
 * hashCode and toString that Lombok's @Data generates.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class LecheXMLModelo {

    /**
     * Boxed types let every field stay null until set, so callers unboxing any numeric field must
     * check for null first.
     */
    private Integer idAnimal;

    private String entrega;

    private String codigoVaca;

    private Double kilos;

    private Double kilosSuscritos;

    private Double precio;

    private Double valor;

    private Double valorSuscritos;

    private Date fecha;

    private Double grasa;

    private Double solidos;

    private Double proteina;

    private Double lactosa;

    private Integer celulasSomaticas;

    private Integer conteoBacterial;

    private Double puntoCrioscopico;

    private String atencion;
}
