/*
 * Plain data holder for a concentrate calculation setting: a type code, five numbered range and
 * factor pairs, a base, a bonus and a limit. Lombok @Data generates accessors, equals, hashCode
 * and toString.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class CalculoConcentradoModelo {
    public Integer tipoCalculo;
    /**
     * Wrapper types leave any unset value null, not zero.
     */
    public Integer rango1;
    public Double factor1;
    public Integer rango2;
    public Double factor2;
    public Integer rango3;
    public Double factor3;
    public Integer rango4;
    public Double factor4;
    public Integer rango5;
    public Double factor5;
    public Integer base;
    public Double bonoPrimerizas;
    public Integer limiteConcentrado;
}
