/*
 * Mutable data holder that groups thirteen values, keyed by an Integer idAnimal, with plain get
 * and set methods and no logic between fields. Every field is a nullable wrapper or reference
 * type, so an unset value reads back as null rather than zero or false.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import lombok.Data;

@Data
public class HembrasSecasModelo {

    /**
     * Fields are public, so callers can read or write them directly and bypass the setters. Any
     * check added to a setter would not cover those paths.
     */
    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public String raza;
    public Integer numeroPartos;
    /**
     * fechaSecado and diasSeca are stored separately. Nothing in this class derives one from the
     * other or keeps them consistent.
     */
    public Date fechaSecado;
    public Integer diasSeca;
    public String producto;
    public String selladorInterno;
    public String prenez;
    public Integer diasPrenez;
    public Double condicionCorporal;
    public String comentario;
    
    public Integer getIdAnimal(){
        return this.idAnimal;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public String getRaza() {
        return raza;
    }

    public Integer getNumeroPartos() {
        return numeroPartos;
    }

    public Date getFechaSecado() {
        return fechaSecado;
    }

    public Integer getDiasSeca() {
        return diasSeca;
    }

    public String getProducto() {
        return producto;
    }

    public String getSelladorInterno() {
        return selladorInterno;
    }

    public String getPrenez() {
        return prenez;
    }

    public Integer getDiasPrenez() {
        return diasPrenez;
    }

    public Double getCondicionCorporal() {
        return condicionCorporal;
    }

    public String getComentario() {
        return comentario;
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

    public void setRaza(String raza) {
        this.raza = raza;
    }

    public void setNumeroPartos(Integer numeroPartos) {
        this.numeroPartos = numeroPartos;
    }

    public void setFechaSecado(Date fechaSecado) {
        this.fechaSecado = fechaSecado;
    }

    public void setDiasSeca(Integer diasSeca) {
        this.diasSeca = diasSeca;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public void setSelladorInterno(String selladorInterno) {
        this.selladorInterno = selladorInterno;
    }

    public void setPrenez(String prenez) {
        this.prenez = prenez;
    }

    public void setDiasPrenez(Integer diasPrenez) {
        this.diasPrenez = diasPrenez;
    }

    public void setCondicionCorporal(Double condicionCorporal) {
        this.condicionCorporal = condicionCorporal;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }
}
