/*
 * Serializable per-bull service row with cow, date, lactation, service number and result; @Data
 * generates accessors.
 */
package com.fennemex.vampp.modelo;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class ServicioToroModelo implements Serializable {
    private Date fecha;
    private String vaca;
    private Integer lactancia,
            numeroServicio,
            posParto,
            edad;
    private String resultado;
    /**
     * Boxed, so null is possible besides true or false.
     */
    private Boolean esServicio;
}
