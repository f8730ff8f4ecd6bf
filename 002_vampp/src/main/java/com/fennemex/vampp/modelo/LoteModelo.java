/*
 * Carries one lot record for an animal: date, days, kilos gained, daily gain, and lot number and
 * name, with Lombok-generated accessors.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class LoteModelo {
    
    private Integer id;
    private Integer idAnimal;
    private Date fecha;
    private Integer dias;
    private Double kilosGanados;
    private Integer gananciaDiaria;
    private Integer lote;
    private String nombreLote;
    
}
