/*
 * Mutable value holder for one dated record of measurements, where Lombok generates accessors, a
 * toString, and equals and hashCode over every field.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class LecheRegistroModelo {
    private Integer id;
    /**
     * Lombok capitalises the first letter, so the accessors are getIDAnimal and setIDAnimal, and
     * likewise getVRel for vRel.
     */
    private Integer iDAnimal;
    private String codigo;
    private String nombre;
    private Date fecha;
    private Date fechaParto;
    private Double grasa;    
    private Double kilos;
    private Double pdc;
    private Double proteina;
    private Double solidos;
    private Integer vRel;    
    private Double celulasSomaticas;
}
