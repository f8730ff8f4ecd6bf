/*
 * Carries one lactating female animal's data as a mutable bean that is filled through setters and
 * read through getters, with every field null until it is set. Identity rests only on idAnimal:
 * equals and hashCode ignore all other fields. Two objects for the same animal with different
 * dates or counts therefore compare equal and collapse to a single entry in hash-based
 * collections. toString lists every field.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import java.util.Objects;

public class HembrasLactantesModelo {
	/**
	 * idAnimal is the only field that equals and hashCode read, so changing it after the object is
	 * stored in a HashSet or used as a HashMap key leaves the object in the wrong bucket.
	 */
	private Integer idAnimal;
	private String codigo;
	private String nombre;
	private String raza;
	private Integer numeroPartos;
	private Date fechaParto;
	private Integer dlac;
	private Integer prenez;
	private Integer numeroServicios;
	private Integer numeroCelos;
	/**
	 * ultimoServicio is kept as a String while fechaServicio is a Date; each is set on its own,
	 * and nothing here keeps the two consistent.
	 */
	private String ultimoServicio;
	private String comentarioPrenez;
	private String razaPDC;
	private Date fechaPartoEsperado;
	private Date fechaServicio;
	private Date fechaSecado;
	private Date fechaAbierta;
	private Date fechaNacimiento;
	private Integer diasGestacion;

	public Integer getIdAnimal() {
		return idAnimal;
	}

	public void setIdAnimal(Integer idAnimal) {
		this.idAnimal = idAnimal;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getRaza() {
		return raza;
	}

	public void setRaza(String raza) {
		this.raza = raza;
	}

	public Integer getNumeroPartos() {
		return numeroPartos;
	}

	public void setNumeroPartos(Integer numeroPartos) {
		this.numeroPartos = numeroPartos;
	}

	public Date getFechaParto() {
		return fechaParto;
	}

	public void setFechaParto(Date fechaParto) {
		this.fechaParto = fechaParto;
	}

	public Integer getDlac() {
		return dlac;
	}

	public void setDlac(Integer dlac) {
		this.dlac = dlac;
	}

	public Integer getPrenez() {
		return prenez;
	}

	public void setPrenez(Integer prenez) {
		this.prenez = prenez;
	}

	public Integer getNumeroServicios() {
		return numeroServicios;
	}

	public void setNumeroServicios(Integer numeroServicios) {
		this.numeroServicios = numeroServicios;
	}

	public Integer getNumeroCelos() {
		return numeroCelos;
	}

	public void setNumeroCelos(Integer numeroCelos) {
		this.numeroCelos = numeroCelos;
	}

	public String getUltimoServicio() {
		return ultimoServicio;
	}

	public void setUltimoServicio(String ultimoServicio) {
		this.ultimoServicio = ultimoServicio;
	}

	public String getComentarioPrenez() {
		return comentarioPrenez;
	}

	public void setComentarioPrenez(String comentarioPrenez) {
		this.comentarioPrenez = comentarioPrenez;
	}

	public String getRazaPDC() {
		return razaPDC;
	}

	public void setRazaPDC(String razaPDC) {
		this.razaPDC = razaPDC;
	}

	public Date getFechaPartoEsperado() {
		return fechaPartoEsperado;
	}

	public void setFechaPartoEsperado(Date fechaPartoEsperado) {
		this.fechaPartoEsperado = fechaPartoEsperado;
	}

	public Date getFechaServicio() {
		return fechaServicio;
	}

	public void setFechaServicio(Date fechaServicio) {
		this.fechaServicio = fechaServicio;
	}

	public Date getFechaSecado() {
		return fechaSecado;
	}

	public void setFechaSecado(Date fechaSecado) {
		this.fechaSecado = fechaSecado;
	}

	public Date getFechaAbierta() {
		return fechaAbierta;
	}

	public void setFechaAbierta(Date fechaAbierta) {
		this.fechaAbierta = fechaAbierta;
	}

	public Date getFechaNacimiento() {
		return fechaNacimiento;
	}

	public void setFechaNacimiento(Date fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}

	public Integer getDiasGestacion() {
		return diasGestacion;
	}

	public void setDiasGestacion(Integer diasGestacion) {
		this.diasGestacion = diasGestacion;
	}

	@Override
	public int hashCode() {
		// Starts from seed 7 and folds in only idAnimal with multiplier 43: for idAnimal 5 the
		// result is 43*7 + 5 = 306, and a null idAnimal hashes as 0, giving 301.
		int hash = 7;
		hash = 43 * hash + Objects.hashCode(this.idAnimal);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing getClass instead of using instanceof means a subclass instance never equals a
		// HembrasLactantesModelo, even when both have the same idAnimal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final HembrasLactantesModelo other = (HembrasLactantesModelo) obj;
		// Objects.equals treats two null ids as equal, so any two objects without an idAnimal
		// compare equal to each other.
		if (!Objects.equals(this.idAnimal, other.idAnimal)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// String concatenation converts each field with String.valueOf, so null fields print as
		// "null" rather than throwing, and Date fields appear in Date's default toString format.
		return "HembrasLactantesModelo{" + "idAnimal=" + idAnimal + ", codigo=" + codigo + ", nombre=" + nombre + ", raza=" + raza + ", numeroPartos=" + numeroPartos + ", fechaParto=" + fechaParto + ", dlac=" + dlac + ", prenez=" + prenez + ", numeroServicios=" + numeroServicios + ", numeroCelos=" + numeroCelos + ", ultimoServicio=" + ultimoServicio + ", comentarioPrenez=" + comentarioPrenez + ", razaPDC=" + razaPDC + ", fechaPartoEsperado=" + fechaPartoEsperado + ", fechaServicio=" + fechaServicio + ", fechaSecado=" + fechaSecado + ", fechaAbierta=" + fechaAbierta + ", fechaNacimiento=" + fechaNacimiento + ", diasGestacion=" + diasGestacion + '}';
	}

}
