/*
 * Holds one animal record in public fields, with Lombok's @Data generating accessors, equals,
 * hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class HembrasPlaneadasAbiertasModelo {
     public Integer idAnimal;
     public String codigo;
     public String nombre;
     public Integer numeroPartos;
     public Date fechaAbierta;
     public Integer dlac;
     public Double kilosUltPesa;
     public String comentario;
}
