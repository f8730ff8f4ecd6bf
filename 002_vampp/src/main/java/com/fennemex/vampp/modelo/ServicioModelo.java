/*
 * Serializable record of one service event with lactation, birth, pregnancy-check and dry-off
 * details; @Data generates accessors, equality and toString.
 */
package com.fennemex.vampp.modelo;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class ServicioModelo implements Serializable {
    private Integer lac;
    private Date parto;
    private Integer gestacion;
    private Date fecha;
    private String toro,
            examenPrenez,
            inseminador;
    private Date fechaSeca;
    private Integer diasSeca;
    private String comentario,
            nombreToro;
    /**
     * Boxed Boolean, so it may be null as well as true or false.
     */
    private Boolean esServicio;
}
