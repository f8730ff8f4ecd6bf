/*
 * Mutable data holder for one monthly row, keyed by the mes text, with Integer counts; Lombok
 * @Data generates accessors, equals, hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class PartosProximosSeisMesesModelo {
    public String mes;
    public Integer novillas;
    public Integer primerizas;
    public Integer vacas;
    public Integer partos;
    public Integer secados;
    public Integer porcentaje;
    public Integer iep;
}
