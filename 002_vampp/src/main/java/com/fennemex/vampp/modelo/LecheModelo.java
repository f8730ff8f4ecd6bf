/*
 * Carries the same per-animal, per-date milk fields as LecheLactanciaModelo. Lombok @Data supplies
 * its accessors and equality.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class LecheModelo {
    private Integer id;

    private Integer idAnimal;

    private Date fecha;

    private Double grasa;

    private Double kilos;

    private Double pdc;

    private Double proteina;

    private Double solidos;

    private Integer vRel;
}
