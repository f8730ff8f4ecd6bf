/*
 * Reproductive event record holding date, event, prenez, number of services and comment; Lombok
 * @Data adds accessors.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data

public class EventosReproductivosModelo {

    public Date fecha;
    public String evento;
    public String prenez;
    public Integer numeroServicios;
    public String comentario;
}
