/*
 * Holds production averages as nullable Double and Integer fields, with accessors, equals,
 * hashCode and toString generated by Lombok.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class PromediosProduccionModelo {
    public Double produccionTotal;
    public Double produccion305;
    public Double produccionVacaDia;
    public Double produccionPorIep;
    public Integer diasLactancia;
    public Integer diasSeca;
}
