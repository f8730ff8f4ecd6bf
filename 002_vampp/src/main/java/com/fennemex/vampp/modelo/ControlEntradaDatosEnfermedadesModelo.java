/*
 * Carries one record as a mutable bean: an Integer id, one Date and eight String fields, filled
 * through the no-argument constructor and the setters and read back through the getters. Equality,
 * hashing and the text form are all built from the getters over the same ten fields, so two
 * instances holding the same values compare equal and hash alike. Because every field can change
 * after construction, the hash changes with it, so an instance should not be mutated while it sits
 * in a hash-based set or serves as a map key.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

public class ControlEntradaDatosEnfermedadesModelo {

	private Integer id;
	private String vaca;
	private String nombre;
	/**
	 * The getter and setter hand over the same Date reference, so a caller that mutates the
	 * returned Date also changes this record and its hash.
	 */
	private Date fechaEnfermedad;
	private String enfermedad;
	private String diagnostico;
	private String tratamiento1;
	private String tratamiento2;
	private String tratamiento3;
	private String comentario;

	/**
	 * Leaves every field null until setters run; equals, hashCode and toString all accept those
	 * nulls.
	 */
	public ControlEntradaDatosEnfermedadesModelo() {
	}

	public Integer getId() {
		return id;
	}

	public String getVaca() {
		return vaca;
	}

	public String getNombre() {
		return nombre;
	}

	public Date getFechaEnfermedad() {
		return fechaEnfermedad;
	}

	public String getEnfermedad() {
		return enfermedad;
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

	public void setFechaEnfermedad(Date fechaEnfermedad) {
		this.fechaEnfermedad = fechaEnfermedad;
	}

	public void setEnfermedad(String enfermedad) {
		this.enfermedad = enfermedad;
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
	 * Compares fields in declaration order and returns false at the first mismatch; a null field
	 * matches only a null field, and non-null values use their own equals, so two fechaEnfermedad
	 * values match when both Dates hold the same millisecond count.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ControlEntradaDatosEnfermedadesModelo))
			return false;
		ControlEntradaDatosEnfermedadesModelo other = (ControlEntradaDatosEnfermedadesModelo) o;
		// Asking the other object's canEqual, not just this one's instanceof test, lets a subclass
		// that narrows canEqual refuse equality with a plain instance from either side, keeping
		// equals symmetric.
		if (!other.canEqual(this))
			return false;
		Object this$id = getId(), other$id = other.getId();
		if ((this$id == null) ? (other$id != null) : !this$id.equals(other$id))
			return false;
		Object this$vaca = getVaca(), other$vaca = other.getVaca();
		if ((this$vaca == null) ? (other$vaca != null) : !this$vaca.equals(other$vaca))
			return false;
		Object this$nombre = getNombre(), other$nombre = other.getNombre();
		if ((this$nombre == null) ? (other$nombre != null) : !this$nombre.equals(other$nombre))
			return false;
		Object this$fechaEnfermedad = getFechaEnfermedad(), other$fechaEnfermedad = other.getFechaEnfermedad();
		if ((this$fechaEnfermedad == null) ? (other$fechaEnfermedad != null)
				: !this$fechaEnfermedad.equals(other$fechaEnfermedad))
			return false;
		Object this$enfermedad = getEnfermedad(), other$enfermedad = other.getEnfermedad();
		if ((this$enfermedad == null) ? (other$enfermedad != null) : !this$enfermedad.equals(other$enfermedad))
			return false;
		Object this$diagnostico = getDiagnostico(), other$diagnostico = other.getDiagnostico();
		if ((this$diagnostico == null) ? (other$diagnostico != null) : !this$diagnostico.equals(other$diagnostico))
			return false;
		Object this$tratamiento1 = getTratamiento1(), other$tratamiento1 = other.getTratamiento1();
		if ((this$tratamiento1 == null) ? (other$tratamiento1 != null) : !this$tratamiento1.equals(other$tratamiento1))
			return false;
		Object this$tratamiento2 = getTratamiento2(), other$tratamiento2 = other.getTratamiento2();
		if ((this$tratamiento2 == null) ? (other$tratamiento2 != null) : !this$tratamiento2.equals(other$tratamiento2))
			return false;
		Object this$tratamiento3 = getTratamiento3(), other$tratamiento3 = other.getTratamiento3();
		if ((this$tratamiento3 == null) ? (other$tratamiento3 != null) : !this$tratamiento3.equals(other$tratamiento3))
			return false;
		Object this$comentario = getComentario(), other$comentario = other.getComentario();
		return !((this$comentario == null) ? (other$comentario != null) : !this$comentario.equals(other$comentario));
	}

	/**
	 * Any instance of this class or a subclass passes; a subclass that adds fields to equals needs
	 * to override this as well.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ControlEntradaDatosEnfermedadesModelo;
	}

	/**
	 * Folds each field in as result * 59 plus the field's hash, or 43 for null, over the same
	 * fields equals checks, so equal objects hash alike. With id and vaca both null: 1 * 59 + 43 =
	 * 102, then 102 * 59 + 43 = 6061; later steps overflow int and wrap silently, which does not
	 * affect correctness.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $id = getId();
		result = result * 59 + (($id == null) ? 43 : $id.hashCode());
		Object $vaca = getVaca();
		result = result * 59 + (($vaca == null) ? 43 : $vaca.hashCode());
		Object $nombre = getNombre();
		result = result * 59 + (($nombre == null) ? 43 : $nombre.hashCode());
		Object $fechaEnfermedad = getFechaEnfermedad();
		result = result * 59 + (($fechaEnfermedad == null) ? 43 : $fechaEnfermedad.hashCode());
		Object $enfermedad = getEnfermedad();
		result = result * 59 + (($enfermedad == null) ? 43 : $enfermedad.hashCode());
		Object $diagnostico = getDiagnostico();
		result = result * 59 + (($diagnostico == null) ? 43 : $diagnostico.hashCode());
		Object $tratamiento1 = getTratamiento1();
		result = result * 59 + (($tratamiento1 == null) ? 43 : $tratamiento1.hashCode());
		Object $tratamiento2 = getTratamiento2();
		result = result * 59 + (($tratamiento2 == null) ? 43 : $tratamiento2.hashCode());
		Object $tratamiento3 = getTratamiento3();
		result = result * 59 + (($tratamiento3 == null) ? 43 : $tratamiento3.hashCode());
		Object $comentario = getComentario();
		result = result * 59 + (($comentario == null) ? 43 : $comentario.hashCode());
		return result;
	}

	/**
	 * Null fields print as "null" and the Date prints through Date.toString, which uses the JVM
	 * default time zone.
	 */
	public String toString() {
		return "ControlEntradaDatosEnfermedadesModelo(id=" + getId() + ", vaca=" + getVaca() + ", nombre=" + getNombre()
				+ ", fechaEnfermedad=" + getFechaEnfermedad() + ", enfermedad=" + getEnfermedad() + ", diagnostico="
				+ getDiagnostico() + ", tratamiento1=" + getTratamiento1() + ", tratamiento2=" + getTratamiento2()
				+ ", tratamiento3=" + getTratamiento3() + ", comentario=" + getComentario() + ")";
	}
}
