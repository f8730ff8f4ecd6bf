/*
 * Flat data row. Its fields are public, so callers can bypass the getters and setters that
 * Lombok's @Data generates.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class AnimalesDestetarModelo {

    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public String padre; //codigo padre
    public String madre; //codigo Madre
    public String sexo;
    public Integer dlac;
    public Integer edad;
    public String tatuaje;
    public Date destetarFecha;
}
