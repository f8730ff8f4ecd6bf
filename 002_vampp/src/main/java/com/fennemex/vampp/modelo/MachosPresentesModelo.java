/*
 * Plain data holder for one animal record: identity, birth and purchase dates, breed, age,
 * parents, weaning data, latest weight, colour pattern, ciio and lot. Lombok's @Data adds equals,
 * hashCode and toString over all seventeen fields, and the hand-written getters and setters
 * replace the accessors Lombok would otherwise generate. No method checks or derives a value, and
 * each setter stores what it receives, null included.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class MachosPresentesModelo {
    
    /**
     * The fields are public, so callers can read and write them directly or through the accessors,
     * and both ways change the same state.
     */
    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public Date fechaNacimiento;
    public Date fechaCompra;
    public String raza;
    /**
     * Age is stored rather than computed from fechaNacimiento, so nothing keeps the two
     * consistent.
     */
    public Integer edad;
    public String padre;
    public String madre;
    public Integer edadDestete;
    /**
     * Weaning weight is a Double while peso is an Integer, so fractional values are kept here but
     * not for the latest weight.
     */
    public Double pesoDestete;
    public Date fechaPeso;
    public Integer peso;
    /**
     * Stored as given, not derived from fechaPeso, and as a Long wrapper it may be null.
     */
    public Long diasUltimoPeso;
    public String patronColor;
    public String ciio;
    public Integer lote;

    public Integer getIdAnimal() {
        return idAnimal;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it also changes this record;
     * the other Date getters work the same way.
     */
    public Date getFechaNacimiento() {
        return fechaNacimiento;
    }

    public Date getFechaCompra() {
        return fechaCompra;
    }

    public String getRaza() {
        return raza;
    }

    public Integer getEdad() {
        return edad;
    }

    public String getPadre() {
        return padre;
    }

    public String getMadre() {
        return madre;
    }

    public Integer getEdadDestete() {
        return edadDestete;
    }

    public Double getPesoDestete() {
        return pesoDestete;
    }

    public Date getFechaPeso() {
        return fechaPeso;
    }

    public Integer getPeso() {
        return peso;
    }

    public Long getDiasUltimoPeso() {
        return diasUltimoPeso;
    }

    public String getPatronColor() {
        return patronColor;
    }

    public String getCiio() {
        return ciio;
    }

    public Integer getLote() {
        return lote;
    }

    public void setIdAnimal(Integer idAnimal) {
        this.idAnimal = idAnimal;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setFechaNacimiento(Date fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public void setFechaCompra(Date fechaCompra) {
        this.fechaCompra = fechaCompra;
    }

    public void setRaza(String raza) {
        this.raza = raza;
    }

    public void setEdad(Integer edad) {
        this.edad = edad;
    }

    public void setPadre(String padre) {
        this.padre = padre;
    }

    public void setMadre(String madre) {
        this.madre = madre;
    }

    public void setEdadDestete(Integer edadDestete) {
        this.edadDestete = edadDestete;
    }

    public void setPesoDestete(Double pesoDestete) {
        this.pesoDestete = pesoDestete;
    }

    public void setFechaPeso(Date fechaPeso) {
        this.fechaPeso = fechaPeso;
    }

    public void setPeso(Integer peso) {
        this.peso = peso;
    }

    public void setDiasUltimoPeso(Long diasUltimoPeso) {
        this.diasUltimoPeso = diasUltimoPeso;
    }

    public void setPatronColor(String patronColor) {
        this.patronColor = patronColor;
    }

    public void setCiio(String ciio) {
        this.ciio = ciio;
    }

    public void setLote(Integer lote) {
        this.lote = lote;
    }
       
}
