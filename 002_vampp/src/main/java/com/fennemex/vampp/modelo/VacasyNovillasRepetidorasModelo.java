/*
 * Carries one animal's row for a repeat-breeder listing as plain fields, and Lombok's @Data
 * supplies its accessors, equality and toString.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class VacasyNovillasRepetidorasModelo {

    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public Integer numeroPartos;
    public Date fechaParto;
    public Integer dlac;
    public Date fechaServicio;
    public Integer numeroServicios;
    public Integer vrel;
    public String historia;
    public String puerpario;
    public String enferma;

}
