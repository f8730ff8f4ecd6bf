/*
 * Plain data carrier with no logic; @Data adds getters, setters, equals, hashCode and toString
 * over these public, nullable fields.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class EmbrionesUtilizadosModelo {

    public Integer idAnimal;
    public String codigo;
    public String colector;
    public String raza;
    public String padre;
    public String madre;
    public String tipo;
    public Date fechaUso;
    public String vaca;
    public String estado;
    public Date fechaSalida;
    public String razon;
    public String comentario;
    /**
     * Boxed, so it may be null.
     */
    public Double valor;
    public String destino;
}
