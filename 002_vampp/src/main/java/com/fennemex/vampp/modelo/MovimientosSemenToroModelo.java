/*
 * Carries one dated movement record; @Data generates accessors, equals, hashCode and toString for
 * it.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class MovimientosSemenToroModelo{

    public Integer idAnimal;
    public String movimiento;
    public Date fecha;
    /**
     * Neither defaults to zero; both stay null until set.
     */
    public Integer ingreso, salida;
    public Double costo;
    public String destino, resultado;
}
