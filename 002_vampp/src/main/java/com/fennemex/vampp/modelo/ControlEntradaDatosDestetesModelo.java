/*
 * Describes one weaning row: the animal's id, code, name and sex, the weaning date, age, weight,
 * mother and lactancia. Its fields are public, so code can assign them directly as well as through
 * the accessors. @Data's equals, hashCode and toString read the same nine fields.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class ControlEntradaDatosDestetesModelo {

    public Integer id;
    public String animal;
    public String nombre;
    public String sexo;
    public Date fechaDestete;
    /**
     * edad is a Double while peso is an Integer, so this model cannot hold a fractional weight.
     */
    public Double edad;
    public Integer peso;
    public String madre;
    public Integer lactancia;

	public Integer getId() {
		return id;
	}

	public String getAnimal() {
		return animal;
	}

	public String getNombre() {
		return nombre;
	}

	public String getSexo() {
		return sexo;
	}

	public Date getFechaDestete() {
		return fechaDestete;
	}

	public Double getEdad() {
		return edad;
	}

	public Integer getPeso() {
		return peso;
	}

	public String getMadre() {
		return madre;
	}

	public Integer getLactancia() {
		return lactancia;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setAnimal(String animal) {
		this.animal = animal;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}

	public void setFechaDestete(Date fechaDestete) {
		this.fechaDestete = fechaDestete;
	}

	public void setEdad(Double edad) {
		this.edad = edad;
	}

	/**
	 * Accepts null; unboxing a null Integer to int later throws NullPointerException.
	 */
	public void setPeso(Integer peso) {
		this.peso = peso;
	}

	public void setMadre(String madre) {
		this.madre = madre;
	}

	public void setLactancia(Integer lactancia) {
		this.lactancia = lactancia;
	}
}
