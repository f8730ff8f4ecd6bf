/*
 * Plain data record of an animal's exit (date, reason, weight, value, destination); Lombok @Data
 * generates its accessors, equals, hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class AnimalesSalidosModelo {
    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public String sexo;
    public Integer edad;
    public Integer numeroPartos;
    public Date fechaSalida;
    public String razon;
    public Integer peso;
    public Double valor;
    public String comentario;
    public String destino;
}
