/*
 * Mutable data holder for one animal's record, keyed by idAnimal and codigo. Lombok @Data
 * generates the getters, setters, equals, hashCode and toString from every field.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class LecheActualModelo {
    /**
     * Wrapper types let any field stay null when it is unset.
     */
    private Integer idAnimal;
    private String codigo;
    private Date fecha;
    private Double kgLeche;
    private Double pdc;
    private Integer vrel;
    private Integer vrelm;
    private Double grasa;
    private Double solidos;
    private Double proteina;
    private Double kgAnt1;
    private Double kgAnt2;
    private Double kgAnt3;
    private Double kgAnt4;


}
