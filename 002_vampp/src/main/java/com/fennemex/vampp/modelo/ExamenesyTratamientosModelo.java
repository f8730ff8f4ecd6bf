/*
 * Holds one exam or treatment record for an animal as a plain data bean; Lombok's @Data generates
 * its getters, setters, equals, hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class ExamenesyTratamientosModelo {

    private Date fechaExamen;
    private Integer idVaca;
    private String  examen;
    private Integer codigoDiagnostico;
    /**
     * These three Boolean flags start as false rather than null, so a new instance reads false
     * until set; every other field starts null.
     */
    private Boolean ultrasonido=false;
    private Boolean gemelar=false;
    private Integer lactancia;
    private Integer diasPosparto;
    private Integer diasPrenez;
    private Integer idToro;
    private Integer idEmbrion;
    private Double condicionCorporal;
    private Boolean planeadaAbierta=false;
    private String  comentario;
    private Integer lote;
}
