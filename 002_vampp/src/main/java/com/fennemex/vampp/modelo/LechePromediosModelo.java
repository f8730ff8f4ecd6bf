/*
 * Holds summary milk figures for a date along with a total record count. No code here computes
 * them, and Lombok @Data supplies the accessors.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class LechePromediosModelo {
    private Date fecha;
    private Integer totalRegistros;
    private Double kilos;
    private Double grasa;
    private Double solidos;
    private Double proteina;
    private Double pdc;
    private Integer vRel;
    private Integer dLac;
    private Double promedioVaca;
    private Double promedioKilos;
}
