/*
 * Holds one record of animal data as a mutable bean with no logic of its own. It has ten public
 * fields, a getter and setter for each, and Lombok-generated equals, hashCode and toString. The
 * setters only assign, so no value is checked and any field may stay null.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok builds equals and hashCode from all ten fields, with two nulls counting as equal.
 * Changing a field after the object is placed in a hash-based collection changes its hash code.
 */
@EqualsAndHashCode
@ToString
public class DescarteMensualPromedioModelo {
    
    /**
     * The fields are public, so callers can read or write them directly without going through the
     * accessors.
     */
    public Integer idAnimal;
    public Integer vacaId;
    public Integer numeroPartos;
    /**
     * Getters and setters pass Date references through as they are, so editing a returned Date
     * also changes this record.
     */
    public Date fechaSalida;
    public Date fechaParto;
    public Date fechaSecadoActual;
    public Date fechaSecadoAnterior;
    public Date fechaServicio;
    /**
     * Boolean wrapper: it may be null as well as true or false, and unboxing null into a boolean
     * throws NullPointerException.
     */
    public Boolean aborto;
    public String resultado;

    public Integer getIdAnimal() {
        return this.idAnimal;
    }

    public Integer getVacaId() {
        return this.vacaId;
    }

    public Integer getNumeroPartos() {
        return this.numeroPartos;
    }

    public Date getFechaSalida() {
        return this.fechaSalida;
    }

    public Date getFechaParto() {
        return this.fechaParto;
    }

    public Date getFechaSecadoActual() {
        return this.fechaSecadoActual;
    }

    public Date getFechaSecadoAnterior() {
        return this.fechaSecadoAnterior;
    }

    public Date getFechaServicio() {
        return this.fechaServicio;
    }

    public Boolean getAborto() {
        return this.aborto;
    }

    public String getResultado() {
        return this.resultado;
    }

    public void setIdAnimal(Integer idAnimal) {
        this.idAnimal = idAnimal;
    }

    public void setVacaId(Integer vacaId) {
        this.vacaId = vacaId;
    }

    public void setNumeroPartos(Integer numeroPartos) {
        this.numeroPartos = numeroPartos;
    }

    public void setFechaSalida(Date fechaSalida) {
        this.fechaSalida = fechaSalida;
    }

    public void setFechaParto(Date fechaParto) {
        this.fechaParto = fechaParto;
    }

    public void setFechaSecadoActual(Date fechaSecadoActual) {
        this.fechaSecadoActual = fechaSecadoActual;
    }

    public void setFechaSecadoAnterior(Date fechaSecadoAnterior) {
        this.fechaSecadoAnterior = fechaSecadoAnterior;
    }

    public void setFechaServicio(Date fechaServicio) {
        this.fechaServicio = fechaServicio;
    }

    public void setAborto(Boolean aborto) {
        this.aborto = aborto;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
