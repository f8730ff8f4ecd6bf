/*
 * Holds one embryo row per animal: identity, lactancia, service and extraction dates, padre, raza,
 * and the buenos and malos counts. Unlike the other models in this package that declare an id, it
 * has no separate id field, so idAnimal is its only numeric key. Fields are public and mutable,
 * and Lombok's @Data adds equals, hashCode and toString over all ten.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class ControlEntradaDatosEmbrionesModelo {

    public Integer idAnimal;
    public String codigo;
    public String nombre;
    public Integer lactancia;
    public Date fechaServicio;
    /**
     * fechaServicio and fechaExtraccion are not checked against each other, so an extraction date
     * earlier than the service date is accepted.
     */
    public Date fechaExtraccion;
    public String padre;
    /**
     * buenos and malos are stored independently; nothing here sums them or keeps them
     * non-negative.
     */
    public Integer buenos;
    public Integer malos;
    public String raza;

	public Integer getIdAnimal() {
		return idAnimal;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getNombre() {
		return nombre;
	}

	public Integer getLactancia() {
		return lactancia;
	}

	public Date getFechaServicio() {
		return fechaServicio;
	}

	public Date getFechaExtraccion() {
		return fechaExtraccion;
	}

	public String getPadre() {
		return padre;
	}

	public Integer getBuenos() {
		return buenos;
	}

	public Integer getMalos() {
		return malos;
	}

	public String getRaza() {
		return raza;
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

	public void setLactancia(Integer lactancia) {
		this.lactancia = lactancia;
	}

	public void setFechaServicio(Date fechaServicio) {
		this.fechaServicio = fechaServicio;
	}

	public void setFechaExtraccion(Date fechaExtraccion) {
		this.fechaExtraccion = fechaExtraccion;
	}

	public void setPadre(String padre) {
		this.padre = padre;
	}

	public void setBuenos(Integer buenos) {
		this.buenos = buenos;
	}

	public void setMalos(Integer malos) {
		this.malos = malos;
	}

	public void setRaza(String raza) {
		this.raza = raza;
	}
}
