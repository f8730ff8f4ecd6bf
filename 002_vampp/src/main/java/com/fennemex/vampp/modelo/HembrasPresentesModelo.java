/*
 * Mutable data holder for one female animal's record (identifiers, parentage, breed, reproduction,
 * weight and milk fields) with no logic of its own.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates getters, setters, toString, and equals/hashCode over every field; because the
 * fields are also public, callers can read and write them directly without the accessors.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class HembrasPresentesModelo {

    /**
     * All fields use nullable wrapper types, so any value may be absent; two instances with
     * identical or all-null fields compare equal.
     */
    public Integer idAnimal;
    public Integer idVaca;
    public String codigo;
    public String nombre;
    public Date nacimiento;
    public Integer lactancia;
    public String padre;
    public String madre;
    public String raza;
    public String cedula;
    public String ciio;
    public String registro;
    public String prenez;
    public Integer diasGestacion;
    public Integer edad;
    public Integer lote;
    public Integer peso;
    /**
     * Declared as Long, unlike the Integer counts above.
     */
    public Long diasUltimoPeso;
    public String altura;
    public String patronColor;
    public String abueloMaterno;
    public Integer vrelMadre;
    public Date fechaParto;
    public Date fechaServicio;
    public String toroPrenez;
    public Long kilosLeche;
    public Date fechaLeche;
    public String razaPDC;
    public Date fechaPartoEsperado;
    public Date fechaAbierta;
    public String codigoToro;
    public Date fechaSecado;

}
