/*
 * Holds counts keyed by idAnimal; Lombok's @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class MovimientosSemenModelo {

    public Integer idAnimal;
    public String  toro, nombre;

    /**
     * Only the two totals default to zero; the other counts stay null until set.
     */
    public Integer totalInicial = 0,
            compra,
            venta,
            uso,
            perdida,
            transferencia,
            hallazgoPos,
            hallazgoNeg,
            totalFinal = 0;
}
