/*
 * Holds one reproductive examination record for a cow as a mutable bean. It has a no-argument
 * constructor, a getter and a setter for each of its ten private fields, and value-based equals,
 * hashCode and toString that read every field through its getter. Callers create an empty instance
 * and fill it with setters, so any field may be null until it is set. equals and hashCode treat
 * null as an ordinary value and count two nulls as equal. All ten fields, id included, feed equals
 * and hashCode, so changing any field while the object sits in a hash-based collection changes its
 * hash code and can make it unfindable there.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * Representa el registro de datos reproductivos de las vacas.
 */
@Data
public class ControlEntradaDatosReproductivoModelo {
	
	/**
	 * Left null by the constructor and compared like every other field, so two records with the
	 * same id but different data are not equal.
	 */
	private Integer id;
	private String vaca;
	private String nombre;
	/**
	 * The getter returns and the setter stores the same java.util.Date reference, so a caller that
	 * modifies that Date also changes this record and its hash code.
	 */
	private Date fechaExamen;
	private String razonExamen;
	private String diagnostico;
	/**
	 * There are three separate treatment slots rather than a list, and each may be null on its
	 * own. They are compared by position, so swapping two treatments gives an unequal record.
	 */
	private String tratamiento1;
	private String tratamiento2;
	private String tratamiento3;
	private String comentario;
	
	/**
	 * Leaves every field null; the setters are the only way to populate an instance.
	 */
	public ControlEntradaDatosReproductivoModelo() {}

	public Integer getId() {
		return id;
	}

	public String getVaca() {
		return vaca;
	}

	public String getNombre() {
		return nombre;
	}

	public Date getFechaExamen() {
		return fechaExamen;
	}

	public String getRazonExamen() {
		return razonExamen;
	}

	public String getDiagnostico() {
		return diagnostico;
	}

	public String getTratamiento1() {
		return tratamiento1;
	}

	public String getTratamiento2() {
		return tratamiento2;
	}

	public String getTratamiento3() {
		return tratamiento3;
	}

	public String getComentario() {
		return comentario;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setVaca(String vaca) {
		this.vaca = vaca;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setFechaExamen(Date fechaExamen) {
		this.fechaExamen = fechaExamen;
	}

	public void setRazonExamen(String razonExamen) {
		this.razonExamen = razonExamen;
	}

	public void setDiagnostico(String diagnostico) {
		this.diagnostico = diagnostico;
	}

	public void setTratamiento1(String tratamiento1) {
		this.tratamiento1 = tratamiento1;
	}

	public void setTratamiento2(String tratamiento2) {
		this.tratamiento2 = tratamiento2;
	}

	public void setTratamiento3(String tratamiento3) {
		this.tratamiento3 = tratamiento3;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	/**
	 * Returns true only when the other object is of this type, accepts this one through canEqual,
	 * and matches on every field pairwise, with null equal only to null. It stops at the first
	 * differing field, checking in declaration order from id to comentario.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ControlEntradaDatosReproductivoModelo)) return false;
		ControlEntradaDatosReproductivoModelo other = (ControlEntradaDatosReproductivoModelo) o;
		if (!other.canEqual(this)) return false;
		Object this$id = this.getId();
		Object other$id = other.getId();
		// Null-safe test: if this side is null the other side must also be null; otherwise
		// Integer.equals compares values, so two distinct Integer objects holding 5 are equal.
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
		Object this$vaca = this.getVaca();
		Object other$vaca = other.getVaca();
		if (this$vaca == null ? other$vaca != null : !this$vaca.equals(other$vaca)) return false;
		Object this$nombre = this.getNombre();
		Object other$nombre = other.getNombre();
		if (this$nombre == null ? other$nombre != null : !this$nombre.equals(other$nombre)) return false;
		Object this$fechaExamen = this.getFechaExamen();
		Object other$fechaExamen = other.getFechaExamen();
		// Date.equals compares the millisecond instant, so two exams on the same day at different
		// times of day make the records unequal.
		if (this$fechaExamen == null ? other$fechaExamen != null : !this$fechaExamen.equals(other$fechaExamen)) return false;
		Object this$razonExamen = this.getRazonExamen();
		Object other$razonExamen = other.getRazonExamen();
		if (this$razonExamen == null ? other$razonExamen != null : !this$razonExamen.equals(other$razonExamen)) return false;
		Object this$diagnostico = this.getDiagnostico();
		Object other$diagnostico = other.getDiagnostico();
		if (this$diagnostico == null ? other$diagnostico != null : !this$diagnostico.equals(other$diagnostico)) return false;
		Object this$tratamiento1 = this.getTratamiento1();
		Object other$tratamiento1 = other.getTratamiento1();
		if (this$tratamiento1 == null ? other$tratamiento1 != null : !this$tratamiento1.equals(other$tratamiento1)) return false;
		Object this$tratamiento2 = this.getTratamiento2();
		Object other$tratamiento2 = other.getTratamiento2();
		if (this$tratamiento2 == null ? other$tratamiento2 != null : !this$tratamiento2.equals(other$tratamiento2)) return false;
		Object this$tratamiento3 = this.getTratamiento3();
		Object other$tratamiento3 = other.getTratamiento3();
		if (this$tratamiento3 == null ? other$tratamiento3 != null : !this$tratamiento3.equals(other$tratamiento3)) return false;
		Object this$comentario = this.getComentario();
		Object other$comentario = other.getComentario();
		if (this$comentario == null ? other$comentario != null : !this$comentario.equals(other$comentario)) return false;
		return true;
	}

	/**
	 * Returns true for this class and any subclass. equals calls it on the other object, so a
	 * subclass that narrows it keeps the comparison symmetric.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ControlEntradaDatosReproductivoModelo;
	}

	/**
	 * Folds each field into result with multiplier 59 and uses 43 in place of null, in the same
	 * field order as equals, so equal objects get equal codes. For a fresh instance the first
	 * steps are 1*59+43=102, then 102*59+43=6061; later steps overflow and wrap in int arithmetic
	 * without error.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $id = this.getId();
		result = result * PRIME + ($id == null ? 43 : $id.hashCode());
		Object $vaca = this.getVaca();
		result = result * PRIME + ($vaca == null ? 43 : $vaca.hashCode());
		Object $nombre = this.getNombre();
		result = result * PRIME + ($nombre == null ? 43 : $nombre.hashCode());
		Object $fechaExamen = this.getFechaExamen();
		result = result * PRIME + ($fechaExamen == null ? 43 : $fechaExamen.hashCode());
		Object $razonExamen = this.getRazonExamen();
		result = result * PRIME + ($razonExamen == null ? 43 : $razonExamen.hashCode());
		Object $diagnostico = this.getDiagnostico();
		result = result * PRIME + ($diagnostico == null ? 43 : $diagnostico.hashCode());
		Object $tratamiento1 = this.getTratamiento1();
		result = result * PRIME + ($tratamiento1 == null ? 43 : $tratamiento1.hashCode());
		Object $tratamiento2 = this.getTratamiento2();
		result = result * PRIME + ($tratamiento2 == null ? 43 : $tratamiento2.hashCode());
		Object $tratamiento3 = this.getTratamiento3();
		result = result * PRIME + ($tratamiento3 == null ? 43 : $tratamiento3.hashCode());
		Object $comentario = this.getComentario();
		result = result * PRIME + ($comentario == null ? 43 : $comentario.hashCode());
		return result;
	}

	/**
	 * Lists every field in declaration order, printing null fields as null and the Date through
	 * Date.toString in the JVM default time zone.
	 */
	@Override
	public String toString() {
		return "ControlEntradaDatosReproductivoModelo(id=" + this.getId() + ", vaca=" + this.getVaca() + ", nombre=" + this.getNombre() + ", fechaExamen=" + this.getFechaExamen() + ", razonExamen=" + this.getRazonExamen() + ", diagnostico=" + this.getDiagnostico() + ", tratamiento1=" + this.getTratamiento1() + ", tratamiento2=" + this.getTratamiento2() + ", tratamiento3=" + this.getTratamiento3() + ", comentario=" + this.getComentario() + ")";
	}
	
}
