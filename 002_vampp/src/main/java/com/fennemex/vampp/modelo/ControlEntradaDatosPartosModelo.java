/*
 * Carries one record as a mutable bean of fourteen fields: four Integers (id, lactancia, iep,
 * diasSeca), a Double edad, one Date and eight Strings, set through the no-argument constructor
 * and the setters. equals and hashCode both walk every field through the getters, first the five
 * numeric ones and then the Date and the Strings, so matching values give equal objects and equal
 * hashes. toString instead lists the fields in declaration order. The hash tracks the current
 * values, so an instance should not be changed while stored in a hash-based set or used as a map
 * key.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

public class ControlEntradaDatosPartosModelo {

	private Integer id;
	private String vaca;
	private String nombre;
	/**
	 * The getter and setter share this Date reference with callers, so mutating the returned Date
	 * changes this record and its hash.
	 */
	private Date fechaParto;
	private String padre;
	private Integer lactancia;
	/**
	 * Boxed Double compared with Double.equals, which treats two NaN values as equal and 0.0 and
	 * -0.0 as different, unlike ==.
	 */
	private Double edad;
	private String sexo;
	private String muertePerinatal;
	private String crias;
	private String historia;
	private Integer iep;
	private Integer diasSeca;
	private String comentario;

	/**
	 * Leaves every field null; the equality, hashing and text methods all tolerate nulls.
	 */
	public ControlEntradaDatosPartosModelo() {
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

	public Date getFechaParto() {
		return fechaParto;
	}

	public String getPadre() {
		return padre;
	}

	public Integer getLactancia() {
		return lactancia;
	}

	public Double getEdad() {
		return edad;
	}

	public String getSexo() {
		return sexo;
	}

	public String getMuertePerinatal() {
		return muertePerinatal;
	}

	public String getCrias() {
		return crias;
	}

	public String getHistoria() {
		return historia;
	}

	public Integer getIep() {
		return iep;
	}

	public Integer getDiasSeca() {
		return diasSeca;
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

	public void setFechaParto(Date fechaParto) {
		this.fechaParto = fechaParto;
	}

	public void setPadre(String padre) {
		this.padre = padre;
	}

	public void setLactancia(Integer lactancia) {
		this.lactancia = lactancia;
	}

	public void setEdad(Double edad) {
		this.edad = edad;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}

	public void setMuertePerinatal(String muertePerinatal) {
		this.muertePerinatal = muertePerinatal;
	}

	public void setCrias(String crias) {
		this.crias = crias;
	}

	public void setHistoria(String historia) {
		this.historia = historia;
	}

	public void setIep(Integer iep) {
		this.iep = iep;
	}

	public void setDiasSeca(Integer diasSeca) {
		this.diasSeca = diasSeca;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	/**
	 * Checks id, lactancia, edad, iep and diasSeca before the Date and String fields, returning
	 * false at the first mismatch; a null field matches only null. Two records that differ only in
	 * diasSeca, say 60 against null, fail at the fifth check without reading any String.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ControlEntradaDatosPartosModelo))
			return false;
		ControlEntradaDatosPartosModelo other = (ControlEntradaDatosPartosModelo) o;
		// Delegating to the other object's canEqual lets a subclass that narrows it decline
		// equality from either side, keeping equals symmetric.
		if (!other.canEqual(this))
			return false;
		Object this$id = getId(), other$id = other.getId();
		if ((this$id == null) ? (other$id != null) : !this$id.equals(other$id))
			return false;
		Object this$lactancia = getLactancia(), other$lactancia = other.getLactancia();
		if ((this$lactancia == null) ? (other$lactancia != null) : !this$lactancia.equals(other$lactancia))
			return false;
		Object this$edad = getEdad(), other$edad = other.getEdad();
		if ((this$edad == null) ? (other$edad != null) : !this$edad.equals(other$edad))
			return false;
		Object this$iep = getIep(), other$iep = other.getIep();
		if ((this$iep == null) ? (other$iep != null) : !this$iep.equals(other$iep))
			return false;
		Object this$diasSeca = getDiasSeca(), other$diasSeca = other.getDiasSeca();
		if ((this$diasSeca == null) ? (other$diasSeca != null) : !this$diasSeca.equals(other$diasSeca))
			return false;
		Object this$vaca = getVaca(), other$vaca = other.getVaca();
		if ((this$vaca == null) ? (other$vaca != null) : !this$vaca.equals(other$vaca))
			return false;
		Object this$nombre = getNombre(), other$nombre = other.getNombre();
		if ((this$nombre == null) ? (other$nombre != null) : !this$nombre.equals(other$nombre))
			return false;
		Object this$fechaParto = getFechaParto(), other$fechaParto = other.getFechaParto();
		if ((this$fechaParto == null) ? (other$fechaParto != null) : !this$fechaParto.equals(other$fechaParto))
			return false;
		Object this$padre = getPadre(), other$padre = other.getPadre();
		if ((this$padre == null) ? (other$padre != null) : !this$padre.equals(other$padre))
			return false;
		Object this$sexo = getSexo(), other$sexo = other.getSexo();
		if ((this$sexo == null) ? (other$sexo != null) : !this$sexo.equals(other$sexo))
			return false;
		Object this$muertePerinatal = getMuertePerinatal(), other$muertePerinatal = other.getMuertePerinatal();
		if ((this$muertePerinatal == null) ? (other$muertePerinatal != null)
				: !this$muertePerinatal.equals(other$muertePerinatal))
			return false;
		Object this$crias = getCrias(), other$crias = other.getCrias();
		if ((this$crias == null) ? (other$crias != null) : !this$crias.equals(other$crias))
			return false;
		Object this$historia = getHistoria(), other$historia = other.getHistoria();
		if ((this$historia == null) ? (other$historia != null) : !this$historia.equals(other$historia))
			return false;
		Object this$comentario = getComentario(), other$comentario = other.getComentario();
		return !((this$comentario == null) ? (other$comentario != null) : !this$comentario.equals(other$comentario));
	}

	/**
	 * Accepts this class and any subclass; a subclass that extends equals should override this
	 * too.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ControlEntradaDatosPartosModelo;
	}

	/**
	 * Uses the same field order as equals, each step being result * 59 plus the field's hash or 43
	 * for null. With id 7 and lactancia null: Integer 7 hashes to 7, so 1 * 59 + 7 = 66, then 66 *
	 * 59 + 43 = 3937; later steps may overflow int and wrap silently.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $id = getId();
		result = result * 59 + (($id == null) ? 43 : $id.hashCode());
		Object $lactancia = getLactancia();
		result = result * 59 + (($lactancia == null) ? 43 : $lactancia.hashCode());
		Object $edad = getEdad();
		result = result * 59 + (($edad == null) ? 43 : $edad.hashCode());
		Object $iep = getIep();
		result = result * 59 + (($iep == null) ? 43 : $iep.hashCode());
		Object $diasSeca = getDiasSeca();
		result = result * 59 + (($diasSeca == null) ? 43 : $diasSeca.hashCode());
		Object $vaca = getVaca();
		result = result * 59 + (($vaca == null) ? 43 : $vaca.hashCode());
		Object $nombre = getNombre();
		result = result * 59 + (($nombre == null) ? 43 : $nombre.hashCode());
		Object $fechaParto = getFechaParto();
		result = result * 59 + (($fechaParto == null) ? 43 : $fechaParto.hashCode());
		Object $padre = getPadre();
		result = result * 59 + (($padre == null) ? 43 : $padre.hashCode());
		Object $sexo = getSexo();
		result = result * 59 + (($sexo == null) ? 43 : $sexo.hashCode());
		Object $muertePerinatal = getMuertePerinatal();
		result = result * 59 + (($muertePerinatal == null) ? 43 : $muertePerinatal.hashCode());
		Object $crias = getCrias();
		result = result * 59 + (($crias == null) ? 43 : $crias.hashCode());
		Object $historia = getHistoria();
		result = result * 59 + (($historia == null) ? 43 : $historia.hashCode());
		Object $comentario = getComentario();
		result = result * 59 + (($comentario == null) ? 43 : $comentario.hashCode());
		return result;
	}

	/**
	 * Null fields print as "null", edad through Double's text form such as 3.5, and fechaParto
	 * through Date.toString in the JVM default time zone.
	 */
	public String toString() {
		return "ControlEntradaDatosPartosModelo(id=" + getId() + ", vaca=" + getVaca() + ", nombre=" + getNombre()
				+ ", fechaParto=" + getFechaParto() + ", padre=" + getPadre() + ", lactancia=" + getLactancia()
				+ ", edad=" + getEdad() + ", sexo=" + getSexo() + ", muertePerinatal=" + getMuertePerinatal()
				+ ", crias=" + getCrias() + ", historia=" + getHistoria() + ", iep=" + getIep() + ", diasSeca="
				+ getDiasSeca() + ", comentario=" + getComentario() + ")";
	}
}
