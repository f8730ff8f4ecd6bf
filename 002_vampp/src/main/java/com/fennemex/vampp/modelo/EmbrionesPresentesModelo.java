/*
 * Holds one record of embryo data as a mutable bean: identifiers, collector, breed, parents, type,
 * entry date, stage, grade and sex. Each public field has a plain getter and setter with no
 * validation. Lombok generates equals, hashCode and toString over the fields.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Two instances are equal only when all eleven fields match, with nulls equal to nulls. Mutating a
 * field changes the hash code of an object already stored in a hash-based collection.
 */
@EqualsAndHashCode
@ToString
public class EmbrionesPresentesModelo {

    /**
     * idAnimal is an Integer wrapper and may be null, unlike codigo, which is a separate free-text
     * String.
     */
    public Integer idAnimal;
    public String codigo;
    public String colector;
    public String raza;
    public String padre;
    public String madre;
    public String tipo;
    /**
     * The Date reference is kept as passed in and returned as is, so outside edits to it change
     * this record.
     */
    public Date fechaEntrada;
    public String estadio;
    public String grado;
    public String sexo;

    public Integer getIdAnimal() {
        return this.idAnimal;
    }

    public String getCodigo() {
        return this.codigo;
    }

    public String getColector() {
        return this.colector;
    }

    public String getRaza() {
        return this.raza;
    }

    public String getPadre() {
        return this.padre;
    }

    public String getMadre() {
        return this.madre;
    }

    public String getTipo() {
        return this.tipo;
    }

    public Date getFechaEntrada() {
        return this.fechaEntrada;
    }

    public String getEstadio() {
        return this.estadio;
    }

    public String getGrado() {
        return this.grado;
    }

    public String getSexo() {
        return this.sexo;
    }

    public void setIdAnimal(Integer idAnimal) {
        this.idAnimal = idAnimal;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setColector(String colector) {
        this.colector = colector;
    }

    public void setRaza(String raza) {
        this.raza = raza;
    }

    public void setPadre(String padre) {
        this.padre = padre;
    }

    public void setMadre(String madre) {
        this.madre = madre;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setFechaEntrada(Date fechaEntrada) {
        this.fechaEntrada = fechaEntrada;
    }

    public void setEstadio(String estadio) {
        this.estadio = estadio;
    }

    public void setGrado(String grado) {
        this.grado = grado;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }
}
