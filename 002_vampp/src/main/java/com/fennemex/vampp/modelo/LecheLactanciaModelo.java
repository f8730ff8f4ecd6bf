/*
 * Holds one milk record tied to an animal id and a date. Lombok @Data generates its getters,
 * setters, equals, hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class LecheLactanciaModelo {

    private Integer id;

    private Integer idAnimal;

    private Date fecha;

    private Double grasa;

    private Double kilos;

    private Double pdc;

    private Double proteina;

    private Double solidos;

    private Integer vRel;
}
