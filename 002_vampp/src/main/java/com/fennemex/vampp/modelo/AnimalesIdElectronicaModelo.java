/*
 * Plain data record for one animal, holding identifiers, sex, birth, parentage, location, dates
 * and counts; Lombok @Data generates getters, setters, equals, hashCode and toString over every
 * field.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class AnimalesIdElectronicaModelo {
    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public String eic;
    public String ciio;
    public String sexo;
    public Date nacimiento;
    public String raza;
    public String padre;
    public String madre;
    public String establecimiento;
    public String lugar;
    public Date fechaAplicado;
    public String fiscalizacion;
    /**
     * Boxed Integer fields may be null, so unboxing them to int throws NullPointerException.
     */
    public Integer lactancia;
    public Date parto;
    public Date ultimoServicio;
    public String atencion;
    public Date fechaCompra;
    public Date fechaSalida;
    public String razaPDC;
    public Integer razaGrande;
    public Integer idTipoAnimal;
    public Integer numeroPartos;

}
