/*
 * Mutable Lombok bean holding one animal record: identifiers, a date with a separate time string,
 * weight, milk amounts, counts and a block of integer scores named by two letters.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class ControlIdElectronicaModelo {

    public Integer idAnimal;
    public String eic;
    public String animal;
    public String nombre;
    public String sexo;
    /**
     * The date is a java.util.Date while the time sits apart in the string field below, so callers
     * must combine the two themselves.
     */
    public Date fecha;
    public String hora;
    public Double peso;
    public Double condicion;
    public String diagnostico;
    public Double lecheAm;
    public Double lechePm;
    public String horario;
    public Double pesaDecimal;
    public Double pesaEntero;
    public Double lecheDia;
    public Integer numeroOrdenos;
    public Integer diasServicio;
    public String atencion;

    /**
     * Each score is a boxed Integer, so it may be null when unset.
     */
    public Integer ST;
    public Integer SR;
    public Integer BD;
    public Integer DF;
    public Integer RA;
    public Integer RW;
    public Integer LS;
    public Integer FA;
    public Integer FU;
    public Integer UH;
    public Integer UW;
    public Integer UC;
    public Integer UD;
    public Integer TP;
    public Integer TL;
    public Integer RL;
    public Integer UT;
    public Integer FR;
    public Integer DC;
    public Integer BC;
    public Integer FL;
    public Integer UB;
    public Integer FS;

}
