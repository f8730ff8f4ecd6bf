/*
 * Contract for obtaining a whole-number target weight from weight, racial group and days.
 */
package com.fennemex.vampp.servicio;

public interface ServicioPesoCurva {
    
    Long obtenerPesoMeta(Double kilos, String grupoRacial, Long dias);

}
