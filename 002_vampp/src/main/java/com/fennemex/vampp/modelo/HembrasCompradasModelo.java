/*
 * Holds one animal purchase record as public fields, and Lombok @Data generates accessors, equals,
 * hashCode and toString from them.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class HembrasCompradasModelo {

    public Integer idAnimal;

    public String codigo;

    public String nombre;

    public Integer numeroPartos;

    public Date fechaCompra;

    public Double precio;

    public Integer peso;

    public String vendedor;

    public String comentario;


}
