/*
 * Holds one animal group's breeding counts and reproductive rates as a data record, with Lombok
 * generating accessors, equals, hashCode, toString and the no-argument constructor.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class TasaPrenezModelo {
  
    public String grupoAnimal;
    /**
     * Every numeric field starts at zero instead of null, so a new instance can be added to or
     * printed before it is filled; only grupoAnimal starts null.
     */
    public Integer presentes=0;
    public Integer elegibles=0;
    public Integer lactantes=0;
    public Integer prenadas=0;
    public Double servicios=0.0;
    public Integer concepciones=0;
    public Double celos=0.0;
    public Double diasPrimerServicio=0.0;
    public Double diasAbierta=0.0;
    public Double serviciosPorConcepcion=0.0;
    public Double tasaConcepcion=0.0;
    public Double tasaServicio=0.0;
    public Double tasaCelosObservadosServidos=0.0;
    public Double tasaDeteccionCelo=0.0;
    public Double tasaPrenez=0.0;
    public Double celosEsperados=0.0;
    public Double celosDetectados=0.0;
    public Double celosNoDetectados=0.0;
}
