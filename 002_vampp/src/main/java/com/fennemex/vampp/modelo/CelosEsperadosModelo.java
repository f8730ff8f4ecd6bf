/*
 * Plain data holder for one animal's row: ids, text fields, calving count, dates and dlac. Lombok
 * @Data supplies accessors, equality and toString.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class CelosEsperadosModelo {

    public Integer idVaca;
    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public String raza;
    public Integer numeroPartos;
    public Date fechaParto;
    public Integer dlac;
    public Date ultimoCelo;
    public String enfermedad;
    public Date celoEsperado;
    public String comentario;
}
