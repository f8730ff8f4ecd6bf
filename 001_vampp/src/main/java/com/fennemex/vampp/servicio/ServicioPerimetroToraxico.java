/*
 * Declares lookups by zone: kilograms from an Integer, centimetres from a Double.
 */
package com.fennemex.vampp.servicio;

public interface ServicioPerimetroToraxico {
    public Double obtenerPesoKilos(String zona, Integer tipo);

    public Integer obtenerCentimetros(String zona, Double tipo);
    
}
