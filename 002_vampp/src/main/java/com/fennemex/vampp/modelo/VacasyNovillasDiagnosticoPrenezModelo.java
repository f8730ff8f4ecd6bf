/*
 * Holds one animal's row for a pregnancy-diagnosis listing, and Lombok's @Data generates its
 * accessors, equals, hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class VacasyNovillasDiagnosticoPrenezModelo {

    /**
     * The fields are public, so callers can read or write them directly without the generated
     * setters.
     */
    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public Integer numeroPartos;
    public Integer numeroServicio;
    public Integer diasPrenez;
    public Date fechaServicio;
    public String toro;
    public String inseminador;
    public Integer intervaloPartoServicio;
    public Integer vrel;
    public String comentario;

}
