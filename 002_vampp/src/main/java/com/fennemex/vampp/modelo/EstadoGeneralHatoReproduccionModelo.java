/*
 * A single row of text values, a parameter label plus four strings, with accessors, equals and
 * toString generated by Lombok.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class EstadoGeneralHatoReproduccionModelo {
    public String parametro;
    public String vacas;
    public String primerizas;
    public String novillas;
    public String todas;
}
