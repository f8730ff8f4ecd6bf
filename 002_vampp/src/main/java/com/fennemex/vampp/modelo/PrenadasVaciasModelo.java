/*
 * Holds one animal's record as nineteen public, mutable fields. Each field has a plain getter and
 * setter with no validation, so every field starts null and any of them may stay null. Value
 * equality, hashing and the text form all read the fields through the getters and cover the same
 * nineteen fields. Two instances are equal only when every field matches, with null matching only
 * null. When a field is added or removed, equals and hashCode must be changed together, or equal
 * objects can get different hashes.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

/**
 * The class is not final and its fields are public, so any caller or subclass can change state
 * directly. Because equals and hashCode depend on that state, an instance must not be changed
 * while it is a key in a HashMap or an element of a HashSet, or it can no longer be found there.
 */
public class PrenadasVaciasModelo {

	/**
	 * This is an Integer rather than an int, so an unset record holds null here, not zero. Equals
	 * and hashCode treat null as a value of its own.
	 */
	public Integer idAnimal;

	public String codigo;
	
	public String nombre;
	
	public String raza;
	
	/**
	 * java.util.Date is mutable and the getter returns this same reference. Changing the returned
	 * Date therefore also changes this record's equality and hash.
	 */
	public Date fechaNacimiento;
	
	public Integer numeroPartos;
	
	/**
	 * Compared in equals through Double.equals, under which two NaN values are equal and 0.0
	 * differs from -0.0.
	 */
	public Double edad;
	
	public Date fechaParto;
	
	public Integer diasLactancia;
	public Integer numeroServicios;
	
	public Integer numeroCelos;
	
	/**
	 * This is the only Long counter; its hash comes from Long.hashCode, which folds the high 32
	 * bits into the low 32.
	 */
	public Long diasServicio;
	
	public Integer diasPrenez;
	
	public String tipoConfirmacion;
	
	public Integer idToroPrenez;
	
	public String toroPrenez;
	
	public Integer pesasVRel;
	
	public Double pesasKgLeche;
	
	public String comentario;

	/**
	 * Getters return the field references as they are. Equals, hashCode and toString call the
	 * getters rather than reading the fields, so a subclass that overrides a getter changes all
	 * three.
	 */
	public Integer getIdAnimal() {
		return idAnimal;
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

	public Date getFechaNacimiento() {
		return fechaNacimiento;
	}

	public Integer getNumeroPartos() {
		return numeroPartos;
	}

	public Double getEdad() {
		return edad;
	}

	public Date getFechaParto() {
		return fechaParto;
	}

	public Integer getDiasLactancia() {
		return diasLactancia;
	}

	public Integer getNumeroServicios() {
		return numeroServicios;
	}

	public Integer getNumeroCelos() {
		return numeroCelos;
	}

	public Long getDiasServicio() {
		return diasServicio;
	}

	public Integer getDiasPrenez() {
		return diasPrenez;
	}

	public String getTipoConfirmacion() {
		return tipoConfirmacion;
	}

	public Integer getIdToroPrenez() {
		return idToroPrenez;
	}

	public String getToroPrenez() {
		return toroPrenez;
	}

	public Integer getPesasVRel() {
		return pesasVRel;
	}

	public Double getPesasKgLeche() {
		return pesasKgLeche;
	}

	public String getComentario() {
		return comentario;
	}

	/**
	 * Setters assign without checks, so null, negative or out-of-range values are stored as given.
	 */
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

	public void setFechaNacimiento(Date fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}

	public void setNumeroPartos(Integer numeroPartos) {
		this.numeroPartos = numeroPartos;
	}

	public void setEdad(Double edad) {
		this.edad = edad;
	}

	public void setFechaParto(Date fechaParto) {
		this.fechaParto = fechaParto;
	}

	public void setDiasLactancia(Integer diasLactancia) {
		this.diasLactancia = diasLactancia;
	}

	public void setNumeroServicios(Integer numeroServicios) {
		this.numeroServicios = numeroServicios;
	}

	public void setNumeroCelos(Integer numeroCelos) {
		this.numeroCelos = numeroCelos;
	}

	public void setDiasServicio(Long diasServicio) {
		this.diasServicio = diasServicio;
	}

	public void setDiasPrenez(Integer diasPrenez) {
		this.diasPrenez = diasPrenez;
	}

	public void setTipoConfirmacion(String tipoConfirmacion) {
		this.tipoConfirmacion = tipoConfirmacion;
	}

	public void setIdToroPrenez(Integer idToroPrenez) {
		this.idToroPrenez = idToroPrenez;
	}

	public void setToroPrenez(String toroPrenez) {
		this.toroPrenez = toroPrenez;
	}

	public void setPesasVRel(Integer pesasVRel) {
		this.pesasVRel = pesasVRel;
	}

	public void setPesasKgLeche(Double pesasKgLeche) {
		this.pesasKgLeche = pesasKgLeche;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	/**
	 * Checks run in this order: same reference, then type, then other.canEqual(this), then each
	 * field with a null-safe comparison, returning false at the first mismatch. Numeric fields
	 * come before the text and date fields; this changes only how soon a mismatch is found, not
	 * the result.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof PrenadasVaciasModelo)) return false;
		final PrenadasVaciasModelo other = (PrenadasVaciasModelo) o;
		// Asking the other object whether it accepts this one keeps equality symmetric when a
		// subclass overrides canEqual. In that case a base instance and such a subclass instance
		// are unequal in both directions.
		if (!other.canEqual((Object) this)) return false;
		final Object this$idAnimal = this.getIdAnimal();
		final Object other$idAnimal = other.getIdAnimal();
		// If this side is null the other side must be null too; otherwise equals decides. For
		// example, null and 7 are unequal, while null and null are equal.
		if (this$idAnimal == null ? other$idAnimal != null : !this$idAnimal.equals(other$idAnimal)) return false;
		final Object this$numeroPartos = this.getNumeroPartos();
		final Object other$numeroPartos = other.getNumeroPartos();
		if (this$numeroPartos == null ? other$numeroPartos != null : !this$numeroPartos.equals(other$numeroPartos))
			return false;
		final Object this$edad = this.getEdad();
		final Object other$edad = other.getEdad();
		// Double.equals compares bit patterns through doubleToLongBits, so NaN equals NaN here
		// even though NaN == NaN is false.
		if (this$edad == null ? other$edad != null : !this$edad.equals(other$edad)) return false;
		final Object this$diasLactancia = this.getDiasLactancia();
		final Object other$diasLactancia = other.getDiasLactancia();
		if (this$diasLactancia == null ? other$diasLactancia != null : !this$diasLactancia.equals(other$diasLactancia))
			return false;
		final Object this$numeroServicios = this.getNumeroServicios();
		final Object other$numeroServicios = other.getNumeroServicios();
		if (this$numeroServicios == null ? other$numeroServicios != null : !this$numeroServicios.equals(other$numeroServicios))
			return false;
		final Object this$numeroCelos = this.getNumeroCelos();
		final Object other$numeroCelos = other.getNumeroCelos();
		if (this$numeroCelos == null ? other$numeroCelos != null : !this$numeroCelos.equals(other$numeroCelos))
			return false;
		final Object this$diasServicio = this.getDiasServicio();
		final Object other$diasServicio = other.getDiasServicio();
		if (this$diasServicio == null ? other$diasServicio != null : !this$diasServicio.equals(other$diasServicio))
			return false;
		final Object this$diasPrenez = this.getDiasPrenez();
		final Object other$diasPrenez = other.getDiasPrenez();
		if (this$diasPrenez == null ? other$diasPrenez != null : !this$diasPrenez.equals(other$diasPrenez))
			return false;
		final Object this$idToroPrenez = this.getIdToroPrenez();
		final Object other$idToroPrenez = other.getIdToroPrenez();
		if (this$idToroPrenez == null ? other$idToroPrenez != null : !this$idToroPrenez.equals(other$idToroPrenez))
			return false;
		final Object this$pesasVRel = this.getPesasVRel();
		final Object other$pesasVRel = other.getPesasVRel();
		if (this$pesasVRel == null ? other$pesasVRel != null : !this$pesasVRel.equals(other$pesasVRel))
			return false;
		final Object this$pesasKgLeche = this.getPesasKgLeche();
		final Object other$pesasKgLeche = other.getPesasKgLeche();
		if (this$pesasKgLeche == null ? other$pesasKgLeche != null : !this$pesasKgLeche.equals(other$pesasKgLeche))
			return false;
		final Object this$codigo = this.getCodigo();
		final Object other$codigo = other.getCodigo();
		if (this$codigo == null ? other$codigo != null : !this$codigo.equals(other$codigo)) return false;
		final Object this$nombre = this.getNombre();
		final Object other$nombre = other.getNombre();
		if (this$nombre == null ? other$nombre != null : !this$nombre.equals(other$nombre)) return false;
		final Object this$raza = this.getRaza();
		final Object other$raza = other.getRaza();
		if (this$raza == null ? other$raza != null : !this$raza.equals(other$raza)) return false;
		final Object this$fechaNacimiento = this.getFechaNacimiento();
		final Object other$fechaNacimiento = other.getFechaNacimiento();
		// Date.equals compares getTime values, so two distinct Date objects for the same
		// millisecond are equal.
		if (this$fechaNacimiento == null ? other$fechaNacimiento != null : !this$fechaNacimiento.equals(other$fechaNacimiento))
			return false;
		final Object this$fechaParto = this.getFechaParto();
		final Object other$fechaParto = other.getFechaParto();
		if (this$fechaParto == null ? other$fechaParto != null : !this$fechaParto.equals(other$fechaParto))
			return false;
		final Object this$tipoConfirmacion = this.getTipoConfirmacion();
		final Object other$tipoConfirmacion = other.getTipoConfirmacion();
		if (this$tipoConfirmacion == null ? other$tipoConfirmacion != null : !this$tipoConfirmacion.equals(other$tipoConfirmacion))
			return false;
		final Object this$toroPrenez = this.getToroPrenez();
		final Object other$toroPrenez = other.getToroPrenez();
		if (this$toroPrenez == null ? other$toroPrenez != null : !this$toroPrenez.equals(other$toroPrenez))
			return false;
		final Object this$comentario = this.getComentario();
		final Object other$comentario = other.getComentario();
		if (this$comentario == null ? other$comentario != null : !this$comentario.equals(other$comentario))
			return false;
		return true;
	}

	/**
	 * A subclass that adds state can override this to return false for plain instances, and equals
	 * above then honours that.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof PrenadasVaciasModelo;
	}

	/**
	 * Folds each field's hash into result with result = result * 59 + h, where a null field
	 * contributes 43. Field order matters, so swapping two values gives a different hash. With
	 * every field null the result goes 1, then 1*59+43 = 102, then 102*59+43 = 6061, and so on for
	 * nineteen steps, wrapping silently on int overflow.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $idAnimal = this.getIdAnimal();
		// Uses the same nineteen fields as equals, so equal objects get equal hashes.
		result = result * PRIME + ($idAnimal == null ? 43 : $idAnimal.hashCode());
		final Object $numeroPartos = this.getNumeroPartos();
		result = result * PRIME + ($numeroPartos == null ? 43 : $numeroPartos.hashCode());
		final Object $edad = this.getEdad();
		result = result * PRIME + ($edad == null ? 43 : $edad.hashCode());
		final Object $diasLactancia = this.getDiasLactancia();
		result = result * PRIME + ($diasLactancia == null ? 43 : $diasLactancia.hashCode());
		final Object $numeroServicios = this.getNumeroServicios();
		result = result * PRIME + ($numeroServicios == null ? 43 : $numeroServicios.hashCode());
		final Object $numeroCelos = this.getNumeroCelos();
		result = result * PRIME + ($numeroCelos == null ? 43 : $numeroCelos.hashCode());
		final Object $diasServicio = this.getDiasServicio();
		result = result * PRIME + ($diasServicio == null ? 43 : $diasServicio.hashCode());
		final Object $diasPrenez = this.getDiasPrenez();
		result = result * PRIME + ($diasPrenez == null ? 43 : $diasPrenez.hashCode());
		final Object $idToroPrenez = this.getIdToroPrenez();
		result = result * PRIME + ($idToroPrenez == null ? 43 : $idToroPrenez.hashCode());
		final Object $pesasVRel = this.getPesasVRel();
		result = result * PRIME + ($pesasVRel == null ? 43 : $pesasVRel.hashCode());
		final Object $pesasKgLeche = this.getPesasKgLeche();
		result = result * PRIME + ($pesasKgLeche == null ? 43 : $pesasKgLeche.hashCode());
		final Object $codigo = this.getCodigo();
		result = result * PRIME + ($codigo == null ? 43 : $codigo.hashCode());
		final Object $nombre = this.getNombre();
		result = result * PRIME + ($nombre == null ? 43 : $nombre.hashCode());
		final Object $raza = this.getRaza();
		result = result * PRIME + ($raza == null ? 43 : $raza.hashCode());
		final Object $fechaNacimiento = this.getFechaNacimiento();
		result = result * PRIME + ($fechaNacimiento == null ? 43 : $fechaNacimiento.hashCode());
		final Object $fechaParto = this.getFechaParto();
		result = result * PRIME + ($fechaParto == null ? 43 : $fechaParto.hashCode());
		final Object $tipoConfirmacion = this.getTipoConfirmacion();
		result = result * PRIME + ($tipoConfirmacion == null ? 43 : $tipoConfirmacion.hashCode());
		final Object $toroPrenez = this.getToroPrenez();
		result = result * PRIME + ($toroPrenez == null ? 43 : $toroPrenez.hashCode());
		final Object $comentario = this.getComentario();
		result = result * PRIME + ($comentario == null ? 43 : $comentario.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Builds the text from all nineteen getters in declaration order. Null fields print as
		// "null" through string concatenation, and dates print through Date.toString, which
		// depends on the default time zone.
		return "PrenadasVaciasModelo(idAnimal=" + this.getIdAnimal() + ", codigo=" + this.getCodigo() + ", nombre=" + this.getNombre() + ", raza=" + this.getRaza() + ", fechaNacimiento=" + this.getFechaNacimiento() + ", numeroPartos=" + this.getNumeroPartos() + ", edad=" + this.getEdad() + ", fechaParto=" + this.getFechaParto() + ", diasLactancia=" + this.getDiasLactancia() + ", numeroServicios=" + this.getNumeroServicios() + ", numeroCelos=" + this.getNumeroCelos() + ", diasServicio=" + this.getDiasServicio() + ", diasPrenez=" + this.getDiasPrenez() + ", tipoConfirmacion=" + this.getTipoConfirmacion() + ", idToroPrenez=" + this.getIdToroPrenez() + ", toroPrenez=" + this.getToroPrenez() + ", pesasVRel=" + this.getPesasVRel() + ", pesasKgLeche=" + this.getPesasKgLeche() + ", comentario=" + this.getComentario() + ")";
	}
	
	

}
