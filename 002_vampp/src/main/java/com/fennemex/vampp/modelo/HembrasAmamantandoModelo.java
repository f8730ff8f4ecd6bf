/*
 * Holds one animal record as public fields, and Lombok @Data generates getters, setters, equals,
 * hashCode and toString from them.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class HembrasAmamantandoModelo {

    /**
     * Boxed types let each field stay null until it is set.
     */
    public Integer idAnimal;
    public String codigo;

    public String nombre;

    public Integer numeroPartos;

    public Date fechaParto;

    public Integer dlac;

    public String padre;

    public Integer hembras;

    public Integer machos;

    public String cria;

    public Integer prenez;

    public String comentarioPrenez;

}
