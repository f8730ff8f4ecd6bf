/*
 * Holds one record of animal lineage and identity data as a mutable bean. It carries codes for
 * mother and father, four generation strings, sex, birth date, lactation numbers, exit date, breed
 * and lot. The class has no logic: each field has a plain getter and setter, and Lombok generates
 * equals, hashCode and toString from the fields. Since no setter checks its input and the fields
 * are public, any value, including null, can reach a caller.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and hashing cover all sixteen fields. Nulls compare equal to nulls, so a partly filled
 * record can still equal another one.
 */
@EqualsAndHashCode
@ToString
public class DescendientesModelo {
    public String codigo;
    public String madre;
    public String padre;
    public String nombre;
    /**
     * The four generation values are independent strings. Nothing in this class links them to one
     * another or to madre and padre.
     */
    public String generacion1;
    public String generacion2;
    public String generacion3;
    public String generacion4;
    public String sexo;
    public Date nacimiento;
    /**
     * Integer wrappers, so a missing value stays null rather than zero. Arithmetic on them throws
     * NullPointerException when they are unset.
     */
    public Integer lactancia;
    public Integer lacEdad;
    /**
     * The Date is stored and returned by reference, so changing it outside this object also
     * changes this record.
     */
    public Date fechaSalida;
    public String raza;
    public String razaMadrePadre;
    public String lote;


    public String getCodigo() {
        return this.codigo;
    }

    public String getMadre() {
        return this.madre;
    }

    public String getPadre() {
        return this.padre;
    }

    public String getNombre() {
        return this.nombre;
    }

    public String getGeneracion1() {
        return this.generacion1;
    }

    public String getGeneracion2() {
        return this.generacion2;
    }

    public String getGeneracion3() {
        return this.generacion3;
    }

    public String getGeneracion4() {
        return this.generacion4;
    }

    public String getSexo() {
        return this.sexo;
    }

    public Date getNacimiento() {
        return this.nacimiento;
    }

    public Integer getLactancia() {
        return this.lactancia;
    }

    public Integer getLacEdad() {
        return this.lacEdad;
    }

    public Date getFechaSalida() {
        return this.fechaSalida;
    }

    public String getRaza() {
        return this.raza;
    }

    public String getRazaMadrePadre() {
        return this.razaMadrePadre;
    }

    public String getLote() {
        return this.lote;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setMadre(String madre) {
        this.madre = madre;
    }

    public void setPadre(String padre) {
        this.padre = padre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setGeneracion1(String generacion1) {
        this.generacion1 = generacion1;
    }

    public void setGeneracion2(String generacion2) {
        this.generacion2 = generacion2;
    }

    public void setGeneracion3(String generacion3) {
        this.generacion3 = generacion3;
    }

    public void setGeneracion4(String generacion4) {
        this.generacion4 = generacion4;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public void setNacimiento(Date nacimiento) {
        this.nacimiento = nacimiento;
    }

    public void setLactancia(Integer lactancia) {
        this.lactancia = lactancia;
    }

    public void setLacEdad(Integer lacEdad) {
        this.lacEdad = lacEdad;
    }

    public void setFechaSalida(Date fechaSalida) {
        this.fechaSalida = fechaSalida;
    }

    public void setRaza(String raza) {
        this.raza = raza;
    }

    public void setRazaMadrePadre(String razaMadrePadre) {
        this.razaMadrePadre = razaMadrePadre;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    /**
     * The Lombok-generated equals calls other.canEqual(this), so both objects must accept each
     * other before fields are compared. Here any DescendientesModelo or subclass instance is
     * accepted.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DescendientesModelo;
    }
}
