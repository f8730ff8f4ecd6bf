/*
 * Holds one animal's calving, lactation-day and health-history fields as nullable values, with
 * Lombok generating accessors, equality and toString.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class RecienParidasModelo {
    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public Integer numeroPartos;
    public Date fechaParto;
    public Integer dlac;
    public String historia;
    public String puerpario;
    public String enferma;
    public String examen;
}
