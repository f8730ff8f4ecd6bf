/*
 * Plain mutable record of one cow's drying-off data: identifiers, breed, calving count, expected
 * calving and drying dates, last weighing, and health and lactation figures.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class HembrasSecarModelo {
    /**
     * Fields are public as well as having Lombok accessors, so callers can read or write them
     * directly without going through the setters.
     */
    public Integer idVaca;
    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public String raza;
    public Integer numeroPartos;
    public String toroPrenez;
    /**
     * diasPreParto is held as text, unlike the other numeric counts, so it is not range-checked
     * here.
     */
    public String diasPreParto;
    public Date partoEsperado;
    public Date preSecado;
    public Date fechaSecar;
    public Date ultimaPesa;
    public Integer kilos;
    public Integer vrel;
    public String enfermedad;
    public Integer diasLactancia;
    public Integer celulasSomaticas;

}
