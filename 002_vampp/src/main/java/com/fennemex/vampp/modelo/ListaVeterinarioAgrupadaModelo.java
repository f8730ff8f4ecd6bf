/*
 * Holds one row of a grouped veterinary listing per animal, covering calving, heat and service,
 * milk, last exam and treatment. Lombok @Data adds accessors, equals, hashCode and toString.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class ListaVeterinarioAgrupadaModelo {

    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public String razon;
    public Integer numeroPartos;
    public Date fechaParto;
    public Integer diasPosParto;
    public Integer intervaloPartoCelo;
    public Integer diasDesdeServicio;
    /**
     * Kept as a String while fechaParto is a Date, so it is not handled as a date here.
     */
    public String fechaCeloServicio;
    public String comentarioCeloServicio;
    public Integer numeroServicio;
    public String toro;
    public Double kilosLeche;
    public String ultimoExamen;
    public String tratamiento;

}
