/*
 * Mutable data holder keyed by id and idAnimal, with Lombok's @Data generating getters, setters,
 * equals, hashCode and toString, so equality compares every field.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import lombok.Data;

@Data
public class ClasificacionLinealModelo {

    private Integer id;
    private Integer idAnimal;
    private String codigo;
    private String nombre;
    private Date fecha;
    /**
     * Only non-integer numeric field; the rest are Integer, String or Date.
     */
    private Double edad;
    private Integer lactancia;
    private Date parto;
    private String oficial;
    private String fs;
    /**
     * These Integer fields are boxed, so an unset value stays null rather than zero.
     */
    private Integer st;
    private Integer sr;
    private Integer bd;
    private Integer df;
    private Integer ra;
    private Integer rw;
    private Integer ls;
    private Integer fa;
    private Integer fu;
    private Integer uh;
    private Integer uw;
    private Integer uc;
    private Integer ud;
    private Integer tp;
    private Integer tl;
    private Integer rl;
    private Integer ut;
    private Integer cs;
    private Integer fr;
    private Integer dc;
    private Integer bc;
    private Integer fl;
    private Integer ub;
}
