/*
 * Holds one purchased male's record: code, name, age, purchase date, price, weight, seller and
 * comment. Lombok @Data adds accessors, equals and hashCode.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class MachosCompradosModelo {

    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public Integer edad;
    public Date fechaCompra;
    public Double precio;
    public Integer peso;
    public String vendedor;
    public String comentario;

}
