/*
 * Carries five values (an Integer idAnimal, String codigo and nombre, a Date fechaAbierta and a
 * String comentario) in a mutable bean with value-based equals, hashCode and toString over all
 * five, each read through the getters.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

public class ControlEntradaDatosPlaneadaAbiertaModelo {

	/**
	 * The fields are public, so code can assign them directly and bypass the setters; equals and
	 * hashCode still see such writes because they read the getters at call time.
	 */
	public Integer idAnimal;
	public String codigo;
	public String nombre;
	public Date fechaAbierta;
	public String comentario;

	public ControlEntradaDatosPlaneadaAbiertaModelo() {
	}

	public Integer getIdAnimal() {
		return idAnimal;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getNombre() {
		return nombre;
	}

	public Date getFechaAbierta() {
		return fechaAbierta;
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

	public void setFechaAbierta(Date fechaAbierta) {
		this.fechaAbierta = fechaAbierta;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	/**
	 * Compares the five fields in declaration order and stops at the first mismatch; a null
	 * matches only null, and the Dates match on equal millisecond values.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ControlEntradaDatosPlaneadaAbiertaModelo))
			return false;
		ControlEntradaDatosPlaneadaAbiertaModelo other = (ControlEntradaDatosPlaneadaAbiertaModelo) o;
		// Consulting the other object's canEqual lets a subclass that narrows it refuse equality
		// with a base instance, keeping equals symmetric.
		if (!other.canEqual(this))
			return false;
		Object this$idAnimal = getIdAnimal(), other$idAnimal = other.getIdAnimal();
		if ((this$idAnimal == null) ? (other$idAnimal != null) : !this$idAnimal.equals(other$idAnimal))
			return false;
		Object this$codigo = getCodigo(), other$codigo = other.getCodigo();
		if ((this$codigo == null) ? (other$codigo != null) : !this$codigo.equals(other$codigo))
			return false;
		Object this$nombre = getNombre(), other$nombre = other.getNombre();
		if ((this$nombre == null) ? (other$nombre != null) : !this$nombre.equals(other$nombre))
			return false;
		Object this$fechaAbierta = getFechaAbierta(), other$fechaAbierta = other.getFechaAbierta();
		if ((this$fechaAbierta == null) ? (other$fechaAbierta != null) : !this$fechaAbierta.equals(other$fechaAbierta))
			return false;
		Object this$comentario = getComentario(), other$comentario = other.getComentario();
		return !((this$comentario == null) ? (other$comentario != null) : !this$comentario.equals(other$comentario));
	}

	protected boolean canEqual(Object other) {
		return other instanceof ControlEntradaDatosPlaneadaAbiertaModelo;
	}

	/**
	 * Each step computes result * 59 plus the field's hash, or 43 for null. With all five fields
	 * null: 102, 6061, 357642, 21100921 and finally 1244954382.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $idAnimal = getIdAnimal();
		result = result * 59 + (($idAnimal == null) ? 43 : $idAnimal.hashCode());
		Object $codigo = getCodigo();
		result = result * 59 + (($codigo == null) ? 43 : $codigo.hashCode());
		Object $nombre = getNombre();
		result = result * 59 + (($nombre == null) ? 43 : $nombre.hashCode());
		Object $fechaAbierta = getFechaAbierta();
		result = result * 59 + (($fechaAbierta == null) ? 43 : $fechaAbierta.hashCode());
		Object $comentario = getComentario();
		result = result * 59 + (($comentario == null) ? 43 : $comentario.hashCode());
		return result;
	}

	/**
	 * Null fields print as "null" and the Date through Date.toString in the JVM default time zone.
	 */
	public String toString() {
		return "ControlEntradaDatosPlaneadaAbiertaModelo(idAnimal=" + getIdAnimal() + ", codigo=" + getCodigo()
				+ ", nombre=" + getNombre() + ", fechaAbierta=" + getFechaAbierta() + ", comentario=" + getComentario()
				+ ")";
	}
}
